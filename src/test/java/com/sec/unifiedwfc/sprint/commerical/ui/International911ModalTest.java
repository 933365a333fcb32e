/*
 * Starts the modal activity with a type_911 extra of 2 and checks that the dialog fragment it adds
 * under the tag "missiles" carries that same type. This shows the extra travels from the intent
 * into the fragment's dialogType.
 */
package com.sec.unifiedwfc.sprint.commerical.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import app.wfc.prefs.InternationalDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class International911ModalTest {

    @Test
    public void theModalShowsTheInternationalDialogForTheGivenType() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), International911Modal.class).putExtra("type_911", 2);
        International911Modal activity = Robolectric.buildActivity(International911Modal.class, intent).setup().get();

        // The lookup goes through the activity's platform FragmentManager, so the dialog must be
        // added there and not to a support manager.
        InternationalDialogFragment dialog = (InternationalDialogFragment) activity.getFragmentManager().findFragmentByTag("missiles");
        assertEquals(2, dialog.dialogType);
    }
}
