/*
 * Turns the Wi-Fi calling settings entries on or off. The Context constructor selects mode 1.
 * There, a true flag calls WfcUtil3.enableSettings, and a false flag sets both settings components
 * to state 2 and requests reindexing when either changed. The EditText constructor selects mode 0,
 * which returns at once.
 */
package app.widget;

import app.messaging.WfcUtil2;
import app.messaging.WfcUtil3;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.WindowInsetsController;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sec.unifiedwfc.ux.settings.WfcSettingsConnProvider;

import java.util.WeakHashMap;

public final class SettingsTask implements Runnable {

    public final int mode;
    /**
     * Meaningful only in mode 1; the EditText constructor fixes it to false.
     */
    public final boolean flag;
    /**
     * A Context in mode 1 and an EditText in mode 0; run casts it to Context only in the default
     * branch.
     */
    public final Object target;

    public SettingsTask(Context target, boolean flag) {
        mode = 1;
        this.flag = flag;
        this.target = target;
    }

    public SettingsTask(EditText target) {
        mode = 0;
        this.target = target;
        flag = false;
    }

    @Override
    public void run() {

        switch (mode) {
            case 0:
                {
                    // Mode 0 (show the soft keyboard for a view) is library code that nothing in
                    // the app creates; it is kept in SettingsTaskLibraryParts, out of the build.
                    return;
                }
            // Every mode other than 0 runs this branch; the Context constructor is the one that
            // sets mode 1.
            default:
                {
                    Context context = (Context) target;
                    int providerState = WfcSettingsConnProvider.DEFAULT_FLAG;
                    if (flag) {
                        WfcUtil3.enableSettings(context);
                    } else {
                        int noValue = WfcUtil3.NO_VALUE;
                        // Holding the WfcUtil3.class lock (the one its synchronized enableSettings
                        // takes) keeps this read of both states and the writes after it together.
                        synchronized (WfcUtil3.class) {
                            int state =
                                    WfcUtil2.getComponentState(
                                            context, "com.sec.unifiedwfc.SettingsConnWfc");
                            int toggleState =
                                    WfcUtil2.getComponentState(
                                            context, "com.sec.unifiedwfc.SettingsConnWfcWithToggle");
                            boolean changed = false;
                            Log.i(
                                    "[UNWFC]-- Util",
                                    "disableSettings: com.sec.unifiedwfc.SettingsConnWfc");
                            Log.i(
                                    "[UNWFC]-- Util",
                                    "disableSettingsToggle: com.sec.unifiedwfc.SettingsConnWfcWithToggle");
                            // Each component is written only if it is not already in state 2, so a
                            // repeat call writes nothing.
                            if (state != 2) {
                                WfcUtil2.setComponentState(
                                        2, context, "com.sec.unifiedwfc.SettingsConnWfc");
                                changed = true;
                            }
                            if (toggleState != 2) {
                                WfcUtil2.setComponentState(
                                        2,
                                        context,
                                        "com.sec.unifiedwfc.SettingsConnWfcWithToggle");
                                changed = true;
                            }
                            // Reindexing is requested only when at least one component actually
                            // changed, so an already-disabled pair causes no indexing request.
                            if (changed) {
                                WfcUtil3.requestIndexing(context);
                            }
                        }
                    }
                    return;
                }
        }
    }
}
