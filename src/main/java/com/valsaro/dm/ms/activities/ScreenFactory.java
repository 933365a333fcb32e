/*
 * Zero-argument factory that builds a new fragment on each create call: kind 0 yields a
 * WebSheetFragment and any other kind a PlaceholderFragment. The two shared instances cover both
 * kinds, so callers need not construct the factory themselves.
 */
package com.valsaro.dm.ms.activities;

import functions.Factory;

import app.util.Lambda;

public final class ScreenFactory extends Lambda implements Factory {
    public final int kind;
    public static final ScreenFactory WEB_FRAGMENT_FACTORY = new ScreenFactory(0, 0);
    public static final ScreenFactory SECONDARY_FRAGMENT_FACTORY = new ScreenFactory(0, 1);


    /**
     * arity goes to the Lambda base; both shared instances pass 0, matching a create that takes no
     * arguments.
     */
    public ScreenFactory(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }




    @Override
    public final Object create() {
        int kind = this.kind;
        switch (kind) {
            case 0:
                return new WebSheetFragment();
            default:
                return new PlaceholderFragment();
        }
    }
}
