package app.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import app.errors.VoiceNetworksListFragment;
import app.fragment.AboutWfcFragment;

/**
 * Click listener of a screen's view; kind picks the owner's type. Kind 1: a tap on the Wi-Fi
 * calling row of VoiceNetworksListFragment toggles its switch. Kind 7: the help link of
 * AboutWfcFragment opens the help screen of the fragment's phone.
 */
public final class ClickListenerAdapter implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public ClickListenerAdapter(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 1:
                ((VoiceNetworksListFragment) this.owner).wifiCallSwitch.toggle();
                return;
            case 7:
                AboutWfcFragment fragment = (AboutWfcFragment) this.owner;
                Log.i("[UNWFC]-- AboutWfc", "help link clicked for phoneId: " + fragment.phoneId);
                Intent intent = new Intent();
                intent.setClassName("com.sec.unifiedwfc", "com.sec.unifiedwfc.UnifiedHelpActivity");
                intent.putExtra("EXTRA_PHONEID", fragment.phoneId);
                fragment.startActivity(intent);
                return;
            default:
                return;
        }
    }
}
