/*
 * Checks that CallingPlusQuickStartActivity finishes with RESULT_OK both when the authorize button
 * is tapped and when back is pressed. Either way, a caller waiting for its result sees OK.
 */
package com.evdaro.ms.smf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.evdaro.ms.smf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallingPlusQuickStartActivityTest {
    /**
     * setup runs create, start and resume. The idle then finishes posted work before a test
     * touches the views.
     */
    private static CallingPlusQuickStartActivity start() {
        CallingPlusQuickStartActivity activity =
                Robolectric.buildActivity(CallingPlusQuickStartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void authorizeReturnsOk() {
        CallingPlusQuickStartActivity activity = start();
        activity.findViewById(R.id.quick_start_authorize).performClick();
        // isFinishing shows that the click ended the activity. The result code is then read from
        // Robolectric's shadow.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void backDismissesTheQuickStartWithOk() {
        CallingPlusQuickStartActivity activity = start();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
