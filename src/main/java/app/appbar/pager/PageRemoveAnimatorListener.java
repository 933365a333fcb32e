/*
 * Waits for a page-removal animation to finish, then removes the page and its indicator at the
 * same position. It holds the view, pager and position captured when the animation was started.
 */
package app.appbar.pager;

import L2.j_2;

import android.animation.Animator;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.model.view.BasicViewPagerAppBarView;

public final class PageRemoveAnimatorListener implements Animator.AnimatorListener {
    public final BasicViewPagerAppBarView appBarView;
    public final ViewPager2 viewPager;
    public final int position;

    public PageRemoveAnimatorListener(BasicViewPagerAppBarView basicViewPagerAppBarView, ViewPager2 viewPager2, int position) {
        this.appBarView = basicViewPagerAppBarView;
        this.viewPager = viewPager2;
        this.position = position;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        // Cancel only checks its argument; removal is done only in onAnimationEnd.
        j_2.e(animator, "animation");
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        j_2.e(animator, "animation");
        // Pager removal runs before indicator removal, and both use the same position captured at
        // construction.
        this.appBarView.moveNextAndRemove(this.viewPager, this.position);
        this.appBarView.removeIndicator(this.position);
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
        j_2.e(animator, "animation");
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        j_2.e(animator, "animation");
    }
}
