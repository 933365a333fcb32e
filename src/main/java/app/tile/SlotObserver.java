package app.tile;

import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;

import com.sec.unifiedwfc.ux.quicksettings.WFCQSTileService;

/**
 * Watches one slot's wifi_call_enable setting for the Quick Settings tile and refreshes the tile
 * when it changes.
 */
public final class SlotObserver extends ContentObserver {
    public final WFCQSTileService tileService;
    public final int slot;

    public SlotObserver(WFCQSTileService tileService, Handler handler, int slot) {
        super(handler);
        this.tileService = tileService;
        this.slot = slot;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Log.i("[UNWFC]-- WFCQS - ", "wifi_call_enable changed, slot: " + this.slot);
        this.tileService.refreshTileState();
    }
}
