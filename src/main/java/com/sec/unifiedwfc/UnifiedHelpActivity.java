/*
 * Shows the Wi-Fi calling help page with a toolbar that has an up button, and adds a clickable
 * help link when the slot has a help URL.
 */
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

public class UnifiedHelpActivity extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wfc_help_activity);
        WfcUtil.adjustLayoutWeights(this);
        getWindow().getDecorView().setBackgroundResource(R.color.toolbar_background);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getColor(R.color.toolbar_background));
        toolbar.setTitleTextColor(getColor(R.color.toolbar_title_text));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Falls back to the enabled Wi-Fi calling slot when the intent has no "EXTRA_PHONEID".
        int phoneId = getIntent().getIntExtra("EXTRA_PHONEID", WfcUtil2.getVoWifiEnabledPhoneId(getApplicationContext()));
        String url = WfcUtil2.getWfcHelpUrlId(phoneId);
        // "0" means the slot has no help link, so the link view is left in its layout-defined
        // state.
        if (!"0".equals(url)) {
            TextView detail = (TextView) findViewById(R.id.detailhelp);
            detail.setClickable(true);
            detail.setMovementMethod(LinkMovementMethod.getInstance());
            // The link HTML is built from the URL and the "learn more" label; LinkMovementMethod
            // above makes its anchor open when tapped.
            detail.setText(Html.fromHtml(WfcUtil2.buildHelpLink(url, getString(R.string.learn_more)), Html.FROM_HTML_MODE_LEGACY));
            detail.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // 16908332 is android.R.id.home, the toolbar's up button. It closes the screen, but the
        // superclass's return value is still passed back.
        boolean isHomeSelected = super.onOptionsItemSelected(menuItem);
        switch (menuItem.getItemId()) {
            case 16908332:
                finish();
                break;
        }
        return isHomeSelected;
    }
}
