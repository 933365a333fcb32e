package selection;

import android.view.View;
import android.widget.AdapterView;

import com.sec.unifiedwfc.vzw.EmergencyLocationInformation;

/**
 * Spinner selection handler; mode picks the screen. Mode 1: the state spinner of
 * EmergencyLocationInformation, whose selection becomes the address state (countryCode) and
 * re-checks the Save button.
 */
public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public final int mode;
    public final Object target;

    public SpinnerSelectionListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (this.mode == 1) {
            EmergencyLocationInformation screen = (EmergencyLocationInformation) this.target;
            Object item = parent.getItemAtPosition(position);
            screen.countryCode = item != null ? item.toString() : null;
            screen.updateSaveButtonState();
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        if (this.mode == 1) {
            EmergencyLocationInformation screen = (EmergencyLocationInformation) this.target;
            screen.countryCode = null;
            screen.updateSaveButtonState();
        }
    }
}
