package wfc.config;

import enums.EnumHelper;

/**
 * Each constant pairs a config value with two ids. fromValue maps a parsed config number back to
 * its constant.
 */
public enum ConnectionPreference
{

    /**
     * Several sets share the same id pair, for example SET1 and SET4, so only value identifies a
     * constant.
     */
    CONNECTIONPREFERENCES_SET1( 1, 2130903057, 2130903062 ),
    CONNECTIONPREFERENCES_SET2( 2, 2130903046, 2130903047 ),
    CONNECTIONPREFERENCES_SET3( 3, 2130903049, 2130903050 ),
    CONNECTIONPREFERENCES_SET4( 4, 2130903057, 2130903062 ),
    CONNECTIONPREFERENCES_SET5( 5, 2130903046, 2130903047 ),
    CONNECTIONPREFERENCES_SET6( 6, 2130903049, 2130903050 ),
    CONNECTIONPREFERENCES_SET7( 7, 2130903040, 2130903041 ),
    CONNECTIONPREFERENCES_SET8( 8, 2130903065, 2130903067 ),
    CONNECTIONPREFERENCES_SET_ATT( 9, 2130903043, 2130903041 ),
    CONNECTIONPREFERENCES_SET_LLA( 10, 2130903043, 2130903041 ),
    CONNECTIONPREFERENCES_SET_VGR( 11, 2130903063, 2130903064 );

    public final static EnumHelper helper = new EnumHelper();

    public final int value;
    public final int altResId;
    public final int resId;

    /**
     * The second argument is stored in resId and the third in altResId.
     */
    ConnectionPreference( int value, int summaryId, int altResId ) {
        this.value = value;
        this.resId = summaryId;
        this.altResId = altResId;
    }

    /**
     * Scans in declaration order and returns the first match. An unknown value throws
     * IllegalArgumentException, which WfcConfig.parse catches.
     */
    public static final ConnectionPreference
    fromValue( int cfgId ) {
        ConnectionPreference pref = null;
        for (ConnectionPreference candidate : values()) {
            if (candidate.value == cfgId) {
                pref = candidate;
                break;
            }
        }
        if (pref == null) {
            throw new IllegalArgumentException("INVALID Connection Preference");
        }
        return pref;
    }
}
