/*
 * Holds a shared public two-element int array, fixed at class load.
 */
package app.ui;

public abstract class AttrIds {

    public static final int[] attrs = {2130969942, 2130969943};
}
