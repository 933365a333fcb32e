/*
 * Maps the numeric connection-preference code from configuration to a pair of array resources, one
 * holding entries and one holding values. fromValue scans the constants in declaration order and
 * returns the first whose value equals the code. An unknown code is an error.
 */
package wfc.config;

import enums.EnumHelper;
import com.sec.unifiedwfc.R;

public enum ConnectionPreference
{

    CONNECTIONPREFERENCES_SET1( 1, R.array.conn_pref_entries_set1, R.array.conn_pref_values_set1 ),
    CONNECTIONPREFERENCES_SET2( 2, R.array.conn_pref_entries_set2, R.array.conn_pref_values_set2 ),
    CONNECTIONPREFERENCES_SET3( 3, R.array.conn_pref_entries_set3, R.array.conn_pref_values_set3 ),
    /**
     * Sets 4 to 6 reuse the arrays of sets 1 to 3, and sets 9 and 10 share theirs, so only value
     * tells such pairs apart.
     */
    CONNECTIONPREFERENCES_SET4( 4, R.array.conn_pref_entries_set1, R.array.conn_pref_values_set1 ),
    CONNECTIONPREFERENCES_SET5( 5, R.array.conn_pref_entries_set2, R.array.conn_pref_values_set2 ),
    CONNECTIONPREFERENCES_SET6( 6, R.array.conn_pref_entries_set3, R.array.conn_pref_values_set3 ),
    CONNECTIONPREFERENCES_SET7( 7, R.array.conn_pref_entries_set7, R.array.conn_pref_values_two ),
    CONNECTIONPREFERENCES_SET8( 8, R.array.voip_pref_entries, R.array.voip_conn_pref_values ),
    CONNECTIONPREFERENCES_SET_ATT( 9, R.array.conn_pref_entries_att, R.array.conn_pref_values_two ),
    CONNECTIONPREFERENCES_SET_LLA( 10, R.array.conn_pref_entries_att, R.array.conn_pref_values_two ),
    CONNECTIONPREFERENCES_SET_VGR( 11, R.array.conn_pref_entries_vgr, R.array.conn_pref_values_vgr );

    public final static EnumHelper helper = new EnumHelper();

    public final int value;
    /**
     * The constructor stores its second argument in resId and its third in altResId.
     */
    public final int altResId;
    public final int resId;

    ConnectionPreference( int value, int summaryId, int altResId ) {
        this.value = value;
        this.resId = summaryId;
        this.altResId = altResId;
    }

    /**
     * Example: fromValue(3) returns CONNECTIONPREFERENCES_SET3, and fromValue(11) returns
     * CONNECTIONPREFERENCES_SET_VGR.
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
        // Any code outside 1 to 11, 0 included, ends here; WfcConfig.parse catches this
        // IllegalArgumentException.
        if (pref == null) {
            throw new IllegalArgumentException("INVALID Connection Preference");
        }
        return pref;
    }
}
