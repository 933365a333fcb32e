/*
 * Turns one comma-separated configuration string into resolved settings. parse checks fields 1, 4,
 * 6, 7, 8 and 9 in that order. In each, the exact value "0" means absent, and any other value must
 * parse as an int and match a known code. A failure, including a non-numeric value because
 * NumberFormatException is an IllegalArgumentException, is logged and rethrown as
 * WfcConfigException, so no WfcConfig is built.
 */
package wfc.config;

import android.util.Log;

import app.common.log.VzwOptInUtils;
import java.util.stream.IntStream;

public final class WfcConfig {
	public final String name;

	public final ConnectionPreference connectionPref;
	public final int provUrlIndex;
	public final int aboutUrlIndex;
	public final TermsConditions tncTerms;
	public final NotificationIcon notificationIcon;

	/**
	 * configs needs at least ten entries because indexes 0 to 9 are read. Of the raw strings only
	 * configs[0] is kept, as name; the other fields arrive already resolved.
	 */
	public WfcConfig(String[] configs, int provUrlIndex, ConnectionPreference connectionPref, int aboutUrlIndex, TermsConditions tncTerms, NotificationIcon notificationIcon)
	{
		name = configs[0];
		String auto_opt_in = configs[1];
		String root = configs[2];
		String is_reg = configs[3];
		String provision_complete = configs[4];
		String opt_in 	= configs[5];
		String provBitSet = configs[6];
		String noCarrierMode = configs[7];
		String tncBitSet = configs[8];
		String iconBitSet = configs[9];

		boolean isRegZero = "0".equals(is_reg);
		boolean dummyValue = "0".equals(root);

		this.provUrlIndex = provUrlIndex;
		this.connectionPref = connectionPref;
		this.aboutUrlIndex = aboutUrlIndex;
		this.tncTerms = tncTerms;
		this.notificationIcon = notificationIcon;
	}

	/**
	 * Field 7 is checked but not carried into the result. Absent settings come out as null for the
	 * enums and 0 for the two indexes.
	 */
	public static WfcConfig parse(String config)
			throws WfcConfigException
	{
		TermsConditions cfg_Tnc = null;
		NotificationIcon cfg_notification_icon = null;

		Log.i("[UNWFC]-- COMMON", "updateWfcUxElements");
		// split drops trailing empty strings, so "x,1,0,0,0,0,0,0,0," yields only nine entries. An
		// array that is too short throws ArrayIndexOutOfBoundsException at the first missing
		// index, and parse does not catch it.
		String cfg[] = config.split(",");

		ConnectionPreference connectionPref = null;
		String auto_opt_in = cfg[1];

		// Only the exact string "0" skips the lookup. "00" parses to 0, which matches no
		// preference, and " 0" fails to parse, so both are rejected.
		if (! auto_opt_in.equals("0")) {
			try {
				// Example: "3" selects CONNECTIONPREFERENCES_SET3, while "12" makes fromValue
				// throw and the catch turns that into WfcConfigException.
				int cfg_index = Integer.parseInt(auto_opt_in);
				connectionPref = ConnectionPreference.fromValue(cfg_index);
			} catch (IllegalArgumentException e) {
				Log.i("[UNWFC]-- COMMON", "ConnectionPref URL doesn't exist");
				cfg[1] = "0";
				throw new WfcConfigException("Exception in WFC configuration");
			}
		}

		// 0 stands for no about URL; a match stores an index from 1 to 11.
		int aboutUrlIndex = 0;
		String provision_complete = cfg[4];
		boolean noAboutUrl = provision_complete.equals("0");

		// Field 4 is matched against validateCarrierId for each index from 1 to 11. The
		// matching index is stored, not the field value.
		if (! noAboutUrl) {
			try {
				int carrierId = Integer.parseInt(provision_complete);
				boolean found = false;
				// The loop stops at the first match, so the lowest index wins when several map to
				// the same id.
				for (int index : IntStream.rangeClosed(1, 11).toArray()) {
					if (VzwOptInUtils.validateCarrierId(index) == carrierId) {
						aboutUrlIndex = index;
						found = true;
						break;
					}
				}
				if (! found) {
					throw new IllegalArgumentException("Invalid provisioning URL");
				}
			} catch (IllegalArgumentException e) {
				Log.i("[UNWFC]-- COMMON", "About URL doesn't exist");
				cfg[4] = "0";
				throw new WfcConfigException("Exception in WFC configuration");
			}
		}

		// 0 stands for no provisioning URL; a match stores an index from 1 to 17, again the lowest
		// that matches.
		int provUrlIndex = 0;
		String provBitSet = cfg[6];

		// Field 6 is resolved the same way, through validateCarrierIndex over 1 to 17.
		if (! provBitSet.equals("0")) {
			try {
				/* Find the provisioning URL whose code matches the configured one */
				int carrierId = Integer.parseInt(provBitSet);
				boolean found = false;
				for (int index : IntStream.rangeClosed(1, 17).toArray()) {
					if (VzwOptInUtils.validateCarrierIndex(index) == carrierId) {
						provUrlIndex = index;
						Log.i("[UNWFC]-- COMMON", "Prov URL:" + VzwOptInUtils.getE911UrlByCode(provUrlIndex));
						found = true;
						break;
					}
				}
				if (! found) {
					throw new IllegalArgumentException("Invalid provisioning URL");
				}
			} catch (IllegalArgumentException e) {
				Log.i("[UNWFC]-- COMMON", "Provisioning URL doesn't exist");
				cfg[6] = "0";
				throw new WfcConfigException("Exception in WFC configuration");
			}
		}

		String noCarrierModel = cfg[7];

		// Accepted when normalizeSlot returns the parsed number for some phoneId from 1 to 3.
		if (! noCarrierModel.equals("0")) {
			try {
				/* The configured UX model is only validated, not kept */
				int ecbmPhoneId = Integer.parseInt(noCarrierModel);
				boolean found = false;
				for (int phoneId : IntStream.rangeClosed(1, 3).toArray()) {
					if (VzwOptInUtils.normalizeSlot(phoneId) == ecbmPhoneId) {
						found = true;
						break;
					}
				}
				if (! found) {
					throw new IllegalArgumentException("Invalid provisioning URL");
				}
			} catch (IllegalArgumentException e) {
				Log.i("[UNWFC]-- COMMON", "UxModel doesn't exist");
				cfg[7] = "0";
				throw new WfcConfigException("Exception in WFC configuration");
			}
		}

		String tncBitSet = cfg[8];

		if (! tncBitSet.equals("0")) {
			try {
				int tncId = Integer.parseInt(tncBitSet);
				// Example: "2" picks CCT, while "4" matches no entry, leaves cfg_Tnc null and is
				// rejected.
				for (TermsConditions tnc : TermsConditions.values()) {
					if (tnc.code == tncId) {
						cfg_Tnc = tnc;
						break;
					}
				}
				if (cfg_Tnc == null) {
					throw new IllegalArgumentException("Invalid terms and conditions URL");
				}
				Log.i("[UNWFC]-- COMMON", "TnC URL:" + cfg_Tnc.url);
			} catch (IllegalArgumentException e) {
				Log.i("[UNWFC]-- COMMON", "UxModel doesn't exist");
				cfg[8] = "0";
				throw new WfcConfigException("Exception in WFC configuration");
			}
		}

		String iconBitSet = cfg[9];

		// Example: "3" picks VZW, while "5" matches no icon and fails the parse.
		if (! iconBitSet.equals("0")) {
			try {
				int iconCode = Integer.parseInt(iconBitSet);
				for (NotificationIcon icon : NotificationIcon.values()) {
					if (icon.code == iconCode) {
						cfg_notification_icon = icon;
						break;
					}
				}
				if (cfg_notification_icon == null) {
					throw new IllegalArgumentException("Invalid Configure Element: notification_icon");
				}
				Log.i("[UNWFC]-- COMMON", "Notification Icon:" + cfg_notification_icon.name());
			} catch (IllegalArgumentException e) {
				Log.i("[UNWFC]-- COMMON", "Notification Icon doesn't exist");
				cfg[9] = "0";
				throw new WfcConfigException("Exception in WFC configuration");
			}
		}

		return new WfcConfig(cfg, provUrlIndex, connectionPref, aboutUrlIndex, cfg_Tnc, cfg_notification_icon);
	}
}
