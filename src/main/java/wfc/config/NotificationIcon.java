/*
 * Notification icon choices keyed by code. Each constant's bit set decides whether its icon set is
 * kept and whether a badge is shown.
 */
package wfc.config;

import enums.EnumHelper;

public enum NotificationIcon
{
    ATT( 1, null, 12 ),
    Global( 2, null, 0x1C ),
    VZW( 3, OptInStatus.VZW_SET, 24 ),
    ATTMVNO( 4, null, 0x14 ),
    ;

    public final static EnumHelper helper = new EnumHelper();

    public final boolean showBadge;
    public final OptInStatus iconSet;
    public final int code;

    // Bit 0x4 drops the icon set, bit 0x8 turns the badge on
    private NotificationIcon( int code, OptInStatus iconSet, int bitSet ) {
        // Examples: ATT's 12 and Global's 0x1C drop the set and show a badge; VZW's 24 keeps
        // VZW_SET with a badge; ATTMVNO's 0x14 drops the set with no badge.
        OptInStatus set = (bitSet & 0x4) != 0 ? null : iconSet;
        boolean badge = (bitSet & 0x8) != 0;
        this.code = code;
        this.iconSet = set;
        this.showBadge = badge;
    }
}
