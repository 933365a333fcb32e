/*
 * Decides whether the VZW opt-in applies. The device's Build.PRODUCT must be in a fixed allow-list
 * filled once at class load. The given carrier info must also be VZW, with VZW_OPT_IN present
 * among its notification icon states.
 */
package app.ui;

import android.os.Build;

import app.common.log.VzwOptInUtils;
import app.messaging.CarrierInfo;
import app.messaging.ProvType;
import app.messaging.WfcUtil3;

import java.util.AbstractCollection;
import java.util.HashSet;

import wfc.config.OptInStatus;
import wfc.config.WfcState;

public abstract class VzwOptInGate {
    /**
     * Raw HashSet of product names. Lookups are exact, case-sensitive string matches.
     */
    public static final HashSet allowedModels;

    static {
        String[] models = {"crownqltesq", "beyondxqsq", "beyond2qltesq", "beyond1qltesq", "beyond0qltesq", "beyondxqvzw", "greatqltesq", "dreamqltesq", "dream2qltesq", "starqltesq", "star2qltesq", "j7topeltevzw", "j7topeltevzwpp", "winnerltesq", "a50sq", "a10esq", "a13sq", "a20psq", "d2xqvzw", "j3topeltevzwpp", "j3topeltevzw", "d1qsq", "d2qsq", "x1qsqx", "x1qsqw", "y2qsqw", "z3qsqw", "a01qvzw", "bloomqsq", "a51sq", "a21sq", "a11qsq", "a71xqvzw", "gta4svzw", "gta4ssq", "c2qsqw", "c1qsqw", "a51xqvzw", "a71xqsqw", "a51xqsqw", "a53xsqw", "gts7lsqw", "gts7xlsqw", "f2qsqw", "gts7xlvzw", "gts7lvzw", "r8qsqw", "t2qsqw", "p3qsqw", "o1qsqw", "a42xuqsq", "a12usq", "a02qsq", "b2qsqw", "q2qsqw", "r9qsqw", "b0qsqw", "g0qsqw", "r0qsqw", "q4qsqw", "b4qsqw", "a03susq", "r9q2sqw", "xcoverpro2sq", "dm1qsqw", "dm2qsqw", "dm3qsqw", "a14xmsq", "xcoverprosq", "a23xqsqw", "a54xsqw", "q5qsqw", "b5qsqw", "r11qsqw", "e1qsqw", "e2qsqw", "e3qsqw", "a15xsq", "b6qsqw", "q6qsqw", "r12ssqw", "a16xsq", "pa1qsqw", "pa2qsqw", "pa3qsqw", "a36xqsq", "xcover7prosq", "psqsqw"};
        HashSet set = new HashSet();
        allowedModels = set;
        // The bound 88 equals the array length. A name added to the array is included only if the
        // bound is raised too.
        for (int i = 0; i < 88; i++) {
            set.add(models[i]);
        }
    }

    public static boolean isOptedIn(CarrierInfo carrierInfo) {
        boolean contains = allowedModels.contains(Build.PRODUCT);
        // The model check is logged before the carrier checks, so the log can show true while the
        // method returns false.
        VzwOptInUtils.logBoolean("OptIn enabled : ", "[UNWFC]-- VzwOptIn", contains);
        if (contains && carrierInfo != null) {
            int slot = WfcUtil3.NO_VALUE;
            if (WfcUtil3.isCarrier(carrierInfo, ProvType.VZW)) {
                OptInStatus optInStatus = carrierInfo.wfcConfig.notificationIcon.iconSet;
                // A null iconSet, or a null states collection, yields false.
                if (optInStatus != null) {
                    WfcState wfcState = WfcState.VZW_OPT_IN;
                    AbstractCollection collection = optInStatus.states;
                    if (collection != null && collection.contains(wfcState)) {
                        return true;
                    }
                }
            }
        }
        // Reached for an unlisted model, a null carrierInfo, a non-VZW carrier, or states lacking
        // VZW_OPT_IN.
        return false;
    }
}
