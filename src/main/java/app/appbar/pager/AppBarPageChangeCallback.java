/*
 * Mirrors the pager's reported position onto the app bar's indicator, as a k_2 callback bound to
 * one BasicViewPagerAppBarView.
 */
package app.appbar.pager;

import B0.k_2;

import com.google.android.material.appbar.model.view.BasicViewPagerAppBarView;

import m.i1_2;

public final class AppBarPageChangeCallback extends k_2 {
    public final BasicViewPagerAppBarView appBarView;

    public AppBarPageChangeCallback(BasicViewPagerAppBarView basicViewPagerAppBarView) {
        super();
        this.appBarView = basicViewPagerAppBarView;
    }

    @Override
    public final void c(int position) {
        // While a delete animation runs, position changes are ignored, so the indicator is left as
        // it was.
        if (this.appBarView.isDeleteAnimatorRunning) {
            return;
        }
        i1_2 indicator = this.appBarView.getIndicator();
        if (indicator != null) {
            indicator.setSelectedPosition(position);
        }
    }
}
