package com.evdaro.ms.smf.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.evdaro.ms.smf.R;

/**
 * The Calling Plus quick start: a short introduction with an Authorize and a Not now button. The
 * host activity implements {@link QuickStartListener} and hears which one the user chose; Back
 * while the quick start shows counts as Not now.
 */
public final class QuickStartFragment extends Fragment {
    /** Told how the user left the quick start. */
    public interface QuickStartListener {
        void onAuthorized();

        void onDismissed();
    }

    private QuickStartListener listener;

    public QuickStartFragment() {
        super(R.layout.fragment_quick_start);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof QuickStartListener)) {
            throw new IllegalStateException(context + " must implement QuickStartListener");
        }
        listener = (QuickStartListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.quick_start_authorize).setOnClickListener(v -> {
            if (listener != null) {
                listener.onAuthorized();
            }
        });
        view.findViewById(R.id.quick_start_dismiss).setOnClickListener(v -> {
            if (listener != null) {
                listener.onDismissed();
            }
        });
    }

    /**
     * Handles Back as Not now while the quick start is shown and returns true; returns false when
     * it isn't shown, so the host handles Back itself.
     */
    public boolean consumeBack() {
        if (listener == null || !isAdded()) {
            return false;
        }
        listener.onDismissed();
        return true;
    }
}
