/*
 * Enum of two UX versions with static helpers. The helpers map a SIM slot to the resource id of
 * its about or error status view, and map such an id or fragment tag back to a slot, taking the
 * slot order from EnumHelper.
 */
package app.messaging;

import android.content.Context;
import android.util.Log;

import java.util.Objects;

import app.common.log.VzwOptInUtils;
import ux.EnumHelper;
import com.sec.unifiedwfc.R;

/**
 * Represents UX Versions UX_1 or UX_2
 */
public enum UxVersion {
  UX_1,
  UX_2;

  public static final EnumHelper helper = new EnumHelper();

  /**
   * UX_1 selects the sim1 about view; any other version selects sim2.
   */
  public static final int getAboutResId(Context ctx, int slotId) {
    // Resource ids of the about layout for UX_1 and UX_2
    int resId = EnumHelper.getUxVersion(ctx, slotId) == UX_1 ?
                R.id.sim1_about_wfc_page : R.id.sim2_about_wfc_page;

    VzwOptInUtils.logTwoValues("getAboutUrlUX for slotId: ", slotId, "returning resId: ", resId, "[UNWFC]-- UIUtility");

    return resId;
  }

  public static final int getSlotIdFromAboutLayout(Context ctx, int aboutUx) {
    boolean reversed = EnumHelper.isSlotOrderReversed(ctx);
    // In normal order the sim1 view gives slot 0 and anything else gives slot 1; reversed order
    // swaps them.
    int slotId = reversed ? (aboutUx == R.id.sim1_about_wfc_page ? 1 : 0)
                          : (aboutUx != R.id.sim1_about_wfc_page ? 1 : 0);

    VzwOptInUtils.logTwoValues("getSlotIdFromAboutLayout for aboutUx: ", aboutUx,
                          "returning slotId: ", slotId, "[UNWFC]-- UIUtility");

    return slotId;
  }

  /**
   * Same rule as getAboutResId: UX_1 picks the sim1 error fragment, and any other version picks
   * sim2.
   */
  public static final int getErrorStatusResId(Context ctx, int slotId) {
    // Resource ids of the error status layout for UX_1 and UX_2
    int resId = EnumHelper.getUxVersion(ctx, slotId) == UX_1 ?
            R.id.vowifi_settings_sim1_error_fragment : R.id.vowifi_settings_sim2_error_fragment;

    VzwOptInUtils.logTwoValues("getErrorStatusUx for slotId: ", slotId, "returning resId: ", resId, "[UNWFC]-- UIUtility");

    return resId;
  }

  public static final int getSlotIdFromErrorFragTag(Context ctx, String errorLayout) {
    boolean reversed = EnumHelper.isSlotOrderReversed(ctx);
    // The tag sim1_error_status maps like the sim1 view above; a null or other tag counts as not
    // sim1.
    int slotId = reversed ? (Objects.equals(errorLayout, "sim1_error_status") ? 1 : 0)
                          : (!Objects.equals(errorLayout, "sim1_error_status") ? 1 : 0);

    Log.i("[UNWFC]-- UIUtility", "getSlotIdFromErrorFragTag for errorLayout: " + errorLayout + "returning slotId: " + slotId);
    return slotId;
  }

}
