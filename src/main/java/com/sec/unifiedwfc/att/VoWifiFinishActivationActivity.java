/*
 * Shows the activation finish screen: a toolbar with an up button, plus a status icon, title and
 * description kept in fields, and a next button. The button listener and the registration LiveData
 * observer for the slot both receive this activity.
 */
package com.sec.unifiedwfc.att;

import com.sec.unifiedwfc.R;

import androidx.appcompat.app.AppCompatActivity;

import app.messaging.WfcRepository;
import app.messaging.WfcUtil;

import app.net.MultiTaskListener;

import app.mellabex.ViewClickListener;

import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

public class VoWifiFinishActivationActivity extends AppCompatActivity {
  private static final String TAG = "[UNWFC]-- ATT-FinAct";
  public TextView descriptionText;
  public TextView titleText;
  public static final int DEFAULT_SLOT_INDEX = 0;
  public int slot;
  public ImageView statusIcon;

  @Override
  public final void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.vowifi_finish_activation);
    WfcUtil.adjustLayoutWeights(this);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setBackgroundColor(getColor(R.color.toolbar_background));
    toolbar.setTitleTextColor(getColor(R.color.toolbar_title_text));
    setSupportActionBar(toolbar);
    // Non-null here because setSupportActionBar has just installed the toolbar.
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    Log.i(TAG, "onCreate");
    // Slot 0 unless the intent says otherwise.
    this.slot = getIntent().getIntExtra("slot", DEFAULT_SLOT_INDEX);
    this.statusIcon = (ImageView) findViewById(R.id.status_icon);
    this.titleText = (TextView) findViewById(R.id.title_text);
    this.descriptionText = (TextView) findViewById(R.id.description_text);
    ((Button) findViewById(R.id.next_button)).setOnClickListener(new ViewClickListener(0, this));

    // Lifecycle-bound: updates arrive while started and stop on destroy.
    WfcRepository.instance.getRegistrationLive(this.slot).observe(this, new MultiTaskListener(1, this));
  }
}
