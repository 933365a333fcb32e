/*
 * Routes a click to one of three handlers picked by the type given at construction, so one
 * listener class serves several sources. Types 0 and 1 forward the stored listener object, the
 * container view and the clicked view to static methods on SuggestAppBarView. Any other type
 * treats the container as an indicator and moves the pager to the clicked view's index in that
 * indicator's list.
 */
package app.appbar.pager;

import A3.e_2;

import L2.j_2;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.model.AppBarModel;
import com.google.android.material.appbar.model.ButtonModel;
import com.google.android.material.appbar.model.view.SuggestAppBarView;
import com.google.android.material.appbar.model.view.ViewPagerAppBarView;

import java.util.ArrayList;

import m.f1_2;
import m.i1_2;

public final class AppBarClickListener implements View.OnClickListener {
    public final int type;
    /**
     * The real type depends on type: ButtonModel for 0, AppBarModel.OnClickListener for 1, and
     * f1_2 otherwise; a mismatch throws ClassCastException on click.
     */
    public final Object containerListener;
    public final ViewGroup containerView;

    public AppBarClickListener(Object obj, ViewGroup viewGroup, int type) {
        this.type = type;
        this.containerListener = obj;
        this.containerView = viewGroup;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                SuggestAppBarView.b((ButtonModel) this.containerListener, (SuggestAppBarView) this.containerView, view);
                return;
            case 1:
                SuggestAppBarView.a((AppBarModel.OnClickListener) this.containerListener, (SuggestAppBarView) this.containerView, view);
                return;
            default:
                {
                    f1_2 itemClickListener = (f1_2) this.containerListener;
                    j_2.e(itemClickListener, "$itemClickListener");
                    i1_2 indicator = (i1_2) this.containerView;
                    j_2.e(indicator, "this$0");
                    ArrayList items = indicator.d;
                    j_2.e(items, "<this>");
                    // If the clicked view is not in the list, indexOf gives -1, and that -1 is
                    // passed to the pager unchanged.
                    int indexOf = items.indexOf(view);
                    ViewPager2 viewpager = ((ViewPagerAppBarView) ((e_2) itemClickListener).e).getViewpager();
                    // With no pager attached, the click does nothing.
                    if (viewpager != null) {
                        viewpager.c(indexOf);
                    }
                    return;
                }
        }
    }

}
