/*
 * Content URI for the wfc_profiles data, plus the standard BaseColumns names.
 */
package app.wfc.prefs;

import android.net.Uri;
import android.provider.BaseColumns;

public interface ProfilesContract extends BaseColumns {
    Uri profilesUri = Uri.parse("content://com.sec.sprint.wfc.provider/wfc_profiles");
}
