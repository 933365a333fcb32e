package com.sec.unifiedwfc;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.messaging.WfcUtil;
import app.messaging.WfcUtil2;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Help screen. The help link is shown only when the URL id is not "0".
 */
public class UnifiedHelpActivity extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492873);
        WfcUtil.adjustLayoutWeights(this);
        getWindow().getDecorView().setBackgroundResource(2131099658);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getColor(2131099658));
        toolbar.setTitleTextColor(getColor(2131099738));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Falls back to the VoWiFi-enabled phone when no phone extra is given.
        int phoneId = getIntent().getIntExtra("EXTRA_PHONEID", WfcUtil2.getVoWifiEnabledPhoneId(getApplicationContext()));
        String url = WfcUtil2.getWfcHelpUrlId(phoneId);
        if (!"0".equals(url)) {
            TextView detail = (TextView) findViewById(R.id.detailhelp);
            detail.setClickable(true);
            // Without LinkMovementMethod the link in the HTML text would not respond to taps.
            detail.setMovementMethod(LinkMovementMethod.getInstance());
            detail.setText(Html.fromHtml(WfcUtil2.buildHelpLink(url, getString(2131886592)), Html.FROM_HTML_MODE_LEGACY));
            detail.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean isHomeSelected = super.onOptionsItemSelected(menuItem);
        switch (menuItem.getItemId()) {
            case 16908332:
                finish();
                break;
        }
        return isHomeSelected;
    }
}
