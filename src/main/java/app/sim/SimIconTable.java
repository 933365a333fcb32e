package app.sim;

import com.sec.unifiedwfc.R;

/**
 * SIM icons by the index picked for a SIM (Settings.Global select_icon_1/select_icon_2, 0 to 13).
 * Physical SIMs and eSIMs have their own sets; the first column of a row is the icon.
 */
public final class SimIconTable {
    public static final int[][] PHYSICAL_ICONS = new int[14][];
    public static final int[][] EMBEDDED_ICONS = new int[14][];

    static {
        for (int i = 0; i < 14; i++) {
            PHYSICAL_ICONS[i] = new int[] {R.drawable.ic_sim_physical};
            EMBEDDED_ICONS[i] = new int[] {R.drawable.ic_sim_embedded};
        }
    }

    private SimIconTable() {}
}
