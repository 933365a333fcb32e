/*
 * Content URI for the wfc_state data, plus the standard BaseColumns names.
 */
package app.wfc.prefs;

import android.net.Uri;
import android.provider.BaseColumns;

public interface StateContract extends BaseColumns {
    Uri stateUri = Uri.parse("content://com.sec.sprint.wfc.provider/wfc_state");
}
