/*
 * Hosts VoiceNetworksListFragment on a screen with an up arrow, and adds an options menu unless
 * WfcUtil2 reports that the Wi-Fi calling menu is replaced. onCreate sets the layout, swaps the
 * header text when WfcUtil2.isCallingPlusMenu holds, and reuses the fragment found by tag or adds
 * a new one. From onResume until onPause, an MdnObserver watches the provider's wfc_state URI,
 * which the provider notifies when a service state update succeeds.
 */
package com.sec.unifiedwfc.sprint.voltetrial;

import observer.MdnObserver;

import app.errors.VoiceNetworksListFragment;

import androidx.appcompat.app.ActionBar;
import android.app.FragmentManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import app.messaging.WfcUtil;
import app.messaging.WfcUtil2;

import androidx.appcompat.app.AppCompatActivity;
import com.sec.unifiedwfc.R;

public class VoiceNetworksActivity
  extends AppCompatActivity
{
  /**
   * Handler() binds to the looper of the thread constructing the activity, so observer callbacks
   * are delivered on that thread.
   */
  public final MdnObserver contentObserver = new MdnObserver(this, new Handler(), 1);
  public FragmentManager fragmentManager;
  public VoiceNetworksListFragment listFragment;
  
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Log.i("[SPRINT_VOLTE][VoiceNetworksActivity]", "onCreate:");
    setContentView(R.layout.voice_networks_activity);
    WfcUtil.adjustLayoutWeights(this);
    Log.i("[SPRINT_VOLTE][VoiceNetworksActivity]", "handleIntentAction:");
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    Log.i("[SPRINT_VOLTE][VoiceNetworksActivity]", "initialize:");
    if (WfcUtil2.isCallingPlusMenu()) {
      ((TextView)findViewById(R.id.voice_networks_header)).setText(R.string.voice_networks_calling_plus_header);
    }
    this.fragmentManager = getFragmentManager();
    // Looking the fragment up by tag first means that after recreation the restored instance is
    // reused instead of a second one being added.
    this.listFragment = ((VoiceNetworksListFragment)getFragmentManager().findFragmentByTag("VoiceNetworksListFragment"));
    if (this.listFragment == null)
    {
      Log.i("[SPRINT_VOLTE][VoiceNetworksActivity]", "initialize: new VoiceNetworksListFragment");
      this.listFragment = new VoiceNetworksListFragment();
      this.fragmentManager.beginTransaction().add(R.id.voice_networks_list_container, this.listFragment, "VoiceNetworksListFragment").commit();
      // Runs the add at once rather than on a later pass of the main loop, so the fragment is
      // attached before onCreate returns.
      this.fragmentManager.executePendingTransactions();
    }
  }
  
  @Override
  public final boolean onCreateOptionsMenu(Menu menu)
  {
    // Returning false means no options menu is shown at all.
    boolean isWiFiCallingOnly = WfcUtil2.isWifiCallingMenuReplaced();
    Log.i("[SPRINT_VOLTE][VoiceNetworksActivity]", "onCreateOptionsMenu: isWiFiCallingOnly = " + isWiFiCallingOnly);
    if (isWiFiCallingOnly) {
      return false;
    }
    getMenuInflater().inflate(R.menu.voice_networks_menu, menu);
    return true;
  }
  
  @Override
  public final void onDestroy()
  {
    super.onDestroy();
    Log.i("[SPRINT_VOLTE][VoiceNetworksActivity]", "onDestroy:");
  }
  
  @Override
  public final boolean onOptionsItemSelected(MenuItem item)
  {
    Log.i("[SPRINT_VOLTE][VoiceNetworksActivity]", "onOptionsItemSelected:");
    switch (item.getItemId())
    {
    default: 
      Log.i("[SPRINT_VOLTE][VoiceNetworksActivity]", "onOptionsItemSelected: ID " + item.getItemId() + " not equal home/menu_about ids");
      return super.onOptionsItemSelected(item);
    // The about item only logs and consumes the event; it opens nothing.
    case R.id.menu_about: 
      Log.i("[SPRINT_VOLTE][VoiceNetworksActivity]", "launchAboutActivity:");
      return true;
    // The up arrow finishes this activity rather than navigating to a declared parent.
    case android.R.id.home: 
      finish();
      return true;
    }
  }
  
  @Override
  public final void onPause()
  {
    super.onPause();
    Log.i("[SPRINT_VOLTE][VoiceNetworksActivity]", "onPause:");
    // Matches the registration in onResume, so the observer only receives changes while the
    // activity is in the foreground.
    getContentResolver().unregisterContentObserver(this.contentObserver);
  }
  
  @Override
  public final void onResume()
  {
    super.onResume();
    Log.i("[SPRINT_VOLTE][VoiceNetworksActivity]", "onResume:");
    Uri WFC_STATE_URI = Uri.parse("content://com.sec.sprint.wfc.provider/wfc_state");
    // With notifyForDescendants false, only notifications on this exact URI reach the observer.
    getContentResolver().registerContentObserver(WFC_STATE_URI, false, this.contentObserver);
  }
  
  @Override
  public final void onStart()
  {
    super.onStart();
    Log.i("[SPRINT_VOLTE][VoiceNetworksActivity]", "onStart:");
  }
  
  @Override
  public final void onStop()
  {
    super.onStop();
    Log.i("[SPRINT_VOLTE][VoiceNetworksActivity]", "onStop:");
  }
}
