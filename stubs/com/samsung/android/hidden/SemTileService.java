// Stand-in for the vendor's hidden members of android.service.quicksettings.TileService (the
// detail-view and toggle-button members sem*), which android-all lacks. A tile that overrides them
// extends this class. Off-device no system UI asks for a detail view: names and titles are null,
// there is no toggle button, and setting or refreshing it does nothing.
package com.samsung.android.hidden;

import android.service.quicksettings.TileService;

public class SemTileService extends TileService {
    public CharSequence semGetDetailViewSettingButtonName() {
        return null;
    }

    public CharSequence semGetDetailViewTitle() {
        return null;
    }

    public boolean semIsToggleButtonChecked() {
        return false;
    }

    public boolean semIsToggleButtonExists() {
        return false;
    }

    public void semSetToggleButtonChecked(boolean checked) {
    }

    public void semUpdateDetailView() {
    }
}
