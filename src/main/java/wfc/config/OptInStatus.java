package wfc.config;

import java.util.HashSet;

/**
 * The opt-in states a carrier's notification icon set turns on. VzwOptInGate checks states for
 * VZW_OPT_IN.
 */
public enum OptInStatus {
    VZW_SET(WfcState.VZW_OPT_IN, WfcState.INVALID_GBA_SIM, WfcState.WFC_REG_ERRORS);

    public final HashSet<WfcState> states = new HashSet<>();

    OptInStatus(WfcState... states) {
        for (WfcState state : states) {
            this.states.add(state);
        }
    }
}
