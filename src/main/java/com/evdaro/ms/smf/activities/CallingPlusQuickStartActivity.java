/*
 * Hosts a QuickStartFragment in quick_start_container and acts as its listener. Back presses are
 * offered to the fragment first. Authorizing and dismissing both finish the activity with the same
 * result code.
 */
package com.evdaro.ms.smf.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.evdaro.ms.smf.R;

import kotlin.jvm.internal.Intrinsics;

public final class CallingPlusQuickStartActivity extends FragmentActivity implements QuickStartFragment.QuickStartListener {
    /**
     * Assigned in onCreate. Before that, any read throws an uninitialized-property exception
     * instead of returning null.
     */
    private QuickStartFragment quickStartFragment;

    @Override
    public final void onBackPressed() {
        QuickStartFragment quickStartFragment = this.quickStartFragment;
        if (quickStartFragment == null) {
            Intrinsics.throwUninitializedPropertyAccessException("");
            throw null;
        }
        // The activity handles back itself only when the fragment does not consume it.
        if (!quickStartFragment.consumeBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_quick_start);
        // A new fragment is made on every onCreate. replace() swaps out whatever the container
        // held, including a fragment restored after recreation.
        this.quickStartFragment = new QuickStartFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        int i = R.id.quick_start_container;
        QuickStartFragment quickStartFragment = this.quickStartFragment;
        if (quickStartFragment == null) {
            Intrinsics.throwUninitializedPropertyAccessException("");
            throw null;
        }
        transaction.replace(i, quickStartFragment).commit();
    }

    @Override
    public final void onAuthorized() {
        // Both callbacks return -1, so the caller cannot tell authorization from dismissal by the
        // result code.
        setResult(-1);
        finish();
    }

    @Override
    public final void onDismissed() {
        setResult(-1);
        finish();
    }
}
