/*
 * Predicate over back-stack items that tests the destination of each item's owner. There are two
 * shared instances, chosen by kind. STRICT (kind 0) accepts only an ActivityDestination whose
 * parent is a FragmentDestination. LENIENT (any other kind) accepts either a FragmentDestination
 * or an ActivityDestination. A null destination always yields FALSE.
 */
package navigation.filter;

import app.backstack.BackStackItem;
import app.backstack.NavEntry;

import app.nav.ActivityDestination;
import app.nav.FragmentDestination;
import app.nav.NavDestination;

import app.predicate.Predicate2;

import app.util.Lambda;
import app.util.Preconditions;

public final class NavigationFilter extends Lambda implements Predicate2 {
    public static final NavigationFilter LENIENT = new NavigationFilter(1, 1);
    public static final NavigationFilter STRICT = new NavigationFilter(1, 0);
    /**
     * Zero selects the STRICT branch and every other value selects the LENIENT branch.
     */
    public final int kind;

    public NavigationFilter(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override // app.predicate.Predicate2
    public final Object matches(Object obj) {
        NavDestination destination;
        int kind = this.kind;
        // The argument must be a BackStackItem or null; any other object throws ClassCastException
        // before the null check runs.
        NavEntry it = (BackStackItem) obj;
        switch (kind) {
            case 0:
                Preconditions.checkNotNullParameter(it, "it");
                destination = it.getOwner().getDestination();
                if (destination != null && (destination instanceof ActivityDestination)) {
                    return Boolean.valueOf(((ActivityDestination) destination).getParent() instanceof FragmentDestination);
                }
                break;
            default:
                Preconditions.checkNotNullParameter(it, "it");
                destination = it.getOwner().getDestination();
                if (destination != null) {
                    return Boolean.valueOf((destination instanceof FragmentDestination) || (destination instanceof ActivityDestination));
                }
                break;
        }
        // Reached when the destination is null, or in kind 0 when it is not an
        // ActivityDestination.
        return Boolean.FALSE;
    }
}
