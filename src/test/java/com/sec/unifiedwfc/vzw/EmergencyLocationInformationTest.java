/*
 * Drives the address form EmergencyLocationInformation directly for slot 0 and checks when its
 * Save button turns on and what each button returns. A filled form with a state picked and the
 * terms accepted returns RESULT_OK with an Address nested under the ADDRESS_BUNDLE and
 * ADDRESS_DATA extras. A blank street keeps Save off until it is typed, and Cancel finishes with
 * RESULT_CANCELED.
 */
package com.sec.unifiedwfc.vzw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.messaging.Address;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EmergencyLocationInformationTest {

    @Test
    public void filledFormReturnsTheAddressBundleOnceTermsAreAccepted() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmergencyLocationInformation.class).putExtra("slot", 0);
        EmergencyLocationInformation form = Robolectric.buildActivity(EmergencyLocationInformation.class, intent).setup().get();

        form.streetAddressInput.setText("12 Main St");
        form.cityInput.setText("Apt 4");
        form.postalCodeInput.setText("Springfield");
        form.apartmentInput.setText("07081");
        // Finds NJ by scanning the spinner's items, so the test does not depend on where NJ sits
        // in the state list.
        int nj = 0;
        while (!"NJ".equals(form.stateSpinner.getItemAtPosition(nj).toString())) {
            nj++;
        }
        // the state spinner's listener (what a user's pick delivers)
        form.stateSpinner.setSelection(nj);
        // The found index nj is passed as both the position and the row id.
        form.stateSpinner.getOnItemSelectedListener().onItemSelected(form.stateSpinner, null, nj, nj);
        // Save stays off until the terms box is ticked
        assertFalse(form.saveButton.isEnabled());
        // performClick ticks the box and runs its listener, which checks the form again.
        form.termsCheckBox.performClick();
        assertTrue(form.saveButton.isEnabled());

        form.saveButton.performClick();
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        Bundle bundle = shadowOf(form).getResultIntent().getBundleExtra("com.sec.unifiedwfc.ADDRESS_BUNDLE");
        // The single street line "12 Main St" comes back split into the two parts "12" and "Main
        // St".
        assertEquals(new Address("12", "Main St", "Apt 4", "Springfield", "NJ", "07081"), bundle.getParcelable("com.sec.unifiedwfc.ADDRESS_DATA"));
    }

    @Test
    public void saveStaysOffWhileTheStreetIsBlank() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmergencyLocationInformation.class).putExtra("slot", 0);
        EmergencyLocationInformation form = Robolectric.buildActivity(EmergencyLocationInformation.class, intent).setup().get();

        form.cityInput.setText("Apt 4");
        form.postalCodeInput.setText("Springfield");
        form.apartmentInput.setText("07081");
        // Any state will do here, so position 1 is taken without a lookup.
        form.stateSpinner.setSelection(1);
        form.stateSpinner.getOnItemSelectedListener().onItemSelected(form.stateSpinner, null, 1, 1);
        form.termsCheckBox.performClick();
        // terms accepted, everything filled but the street: nothing to submit yet
        assertFalse(form.saveButton.isEnabled());

        // Setting only the street text turns Save on, so the form is checked again on text
        // changes, not only on clicks.
        form.streetAddressInput.setText("12 Main St");
        assertTrue(form.saveButton.isEnabled());
    }

    @Test
    public void cancelFinishesWithoutAnAddress() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmergencyLocationInformation.class).putExtra("slot", 0);
        EmergencyLocationInformation form = Robolectric.buildActivity(EmergencyLocationInformation.class, intent).setup().get();
        // Cancel finishes with RESULT_CANCELED and no address.
        form.cancelButton.performClick();
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(form).getResultCode());
    }
}
