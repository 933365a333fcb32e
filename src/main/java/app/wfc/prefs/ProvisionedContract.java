/*
 * Content URI for the wfc_is_provisioned data, plus the standard BaseColumns names.
 */
package app.wfc.prefs;

import android.net.Uri;
import android.provider.BaseColumns;

public interface ProvisionedContract extends BaseColumns {
    Uri provisionedUri = Uri.parse("content://com.sec.sprint.wfc.provider/wfc_is_provisioned");
}
