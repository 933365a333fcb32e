/*
 * A pre-draw listener whose action depends on kind, with target cast to the matching type. Kind 0
 * looks up the system bar background views for an immersive scroll behavior once. Kind 1 picks one
 * or two columns for a preference list from screen width and font scale, also once. Any other kind
 * calls p(0) on a CoordinatorLayout before every draw.
 */
package app.offset;

import android.content.res.Configuration;
import android.view.ViewTreeObserver;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.google.android.material.appbar.SeslImmersiveScrollBehavior;

import app.preference.PreferenceAdapter;
import app.preference.PreferenceFragment;
import app.recycler.RecyclerAdapter;

public final class OnPreDrawAction implements ViewTreeObserver.OnPreDrawListener {
    public final Object target;
    public final int kind;

    public OnPreDrawAction(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final boolean onPreDraw() {
        switch (kind) {
            case 0: {
                SeslImmersiveScrollBehavior seslImmersiveScrollBehavior = (SeslImmersiveScrollBehavior) this.target;
                // Removing itself first makes this one-shot; returning false cancels the current
                // draw, so the next pass runs with J and K set.
                seslImmersiveScrollBehavior.H.getViewTreeObserver().removeOnPreDrawListener(this);
                seslImmersiveScrollBehavior.J = seslImmersiveScrollBehavior.H.findViewById(android.R.id.statusBarBackground);
                seslImmersiveScrollBehavior.K = seslImmersiveScrollBehavior.H.findViewById(android.R.id.navigationBarBackground);
                return false;
            }
            case 1: {
                PreferenceFragment fragment = (PreferenceFragment) this.target;
                boolean compact = false;
                if (fragment.recyclerView != null) {
                    RecyclerAdapter adapter = fragment.recyclerView.getAdapter();
                    Configuration configuration = fragment.s().getConfiguration();
                    int i = configuration.screenWidthDp;
                    // Narrow screens with large fonts use the single-column layout
                    if ((i <= 320 && configuration.fontScale >= 1.1f) || (i < 411 && configuration.fontScale >= 1.3f)) {
                        compact = true;
                    }
                    int i2 = compact ? 1 : 2;
                    if (adapter instanceof PreferenceAdapter) {
                        PreferenceAdapter preferenceAdapter = (PreferenceAdapter) adapter;
                        // Rebinding happens when the mode changes, or when the list stays
                        // single-column while the width changed or the adapter's mode is still 0.
                        // Only selectable SwitchPreferenceCompat rows get a change notice, one
                        // position at a time.
                        if (i2 != fragment.layoutMode || (i2 == 1 && (fragment.lastScreenWidthDp != i || preferenceAdapter.mode == 0))) {
                            fragment.layoutMode = i2;
                            for (int i3 = 0; i3 < preferenceAdapter.items.size(); i3++) {
                                Preference item = preferenceAdapter.getItem(i3);
                                if (item != null && PreferenceAdapter.isSelectable(item)) {
                                    if (item instanceof SwitchPreferenceCompat) {
                                        adapter.observable.notifyItemRangeChanged(i3, 1, null);
                                    }
                                }
                            }
                        }
                    }
                    // The width is recorded and the listener removed even when the adapter is not
                    // a PreferenceAdapter; a null recyclerView skips the draw without removing the
                    // listener.
                    fragment.lastScreenWidthDp = configuration.screenWidthDp;
                    fragment.recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                    fragment.pendingPreDraw = null;
                    return false;
                }
                return false;
            }
            default: {
                ((CoordinatorLayout) this.target).p(0);
                // Returning true lets the draw proceed, and the listener stays registered.
                return true;
            }
        }
    }
}
