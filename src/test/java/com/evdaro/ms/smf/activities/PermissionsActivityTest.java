/*
 * Tests PermissionsActivity, which reads permission names from the "smf_permission_list" extra,
 * requests only those not yet granted, and answers with one result per name in the caller's order
 * under "smf_permission_results". The result codes seen here are 100 after a request comes back,
 * 101 for an empty list and 102 when every permission is already held. Grants are made on the
 * shadow application before the activity is created.
 */
package com.evdaro.ms.smf.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionsActivityTest {
    private static ActivityController<PermissionsActivity> start(String... permissions) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionsActivity.class)
                .putStringArrayListExtra("smf_permission_list", new ArrayList<>(Arrays.asList(permissions)));
        // Only create() runs, which is already enough for the activity to make its request or
        // finish with its answer.
        return Robolectric.buildActivity(PermissionsActivity.class, intent).create();
    }

    @Test
    public void asksOnlyForMissingPermissionsAndAnswersInTheCallersOrder() {
        // This grant must come before start(), because the held check happens while the activity
        // is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<PermissionsActivity> controller =
                start(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        ShadowActivity shadow = shadowOf(controller.get());
        // READ_PHONE_STATE is already held, so the request names CAMERA alone.
        assertArrayEquals(new String[] {Manifest.permission.CAMERA},
                shadow.getLastRequestedPermission().requestedPermissions);

        // The denial is fed back the way the system delivers a request's outcome.
        controller.get().onRequestPermissionsResult(50, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_DENIED});

        assertEquals(100, shadow.getResultCode());
        // Trace: for the list [READ_PHONE_STATE, CAMERA], the held permission fills GRANTED and
        // the asked one takes DENIED from the callback. That gives [GRANTED, DENIED] in the
        // original positions.
        assertEquals(Arrays.asList(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED),
                shadow.getResultIntent().getIntegerArrayListExtra("smf_permission_results"));
    }

    @Test
    public void anInterruptedRequestAnswersWithNoResults() {
        // the permission already held sits after the one that is asked for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<PermissionsActivity> controller =
                start(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);

        // Empty arrays model an interrupted request. The answer is still 100, with an empty list
        // rather than a partial one that would include the held permission.
        controller.get().onRequestPermissionsResult(50, new String[0], new int[0]);

        ShadowActivity shadow = shadowOf(controller.get());
        assertEquals(100, shadow.getResultCode());
        assertEquals(new ArrayList<Integer>(), shadow.getResultIntent().getIntegerArrayListExtra("smf_permission_results"));
    }

    @Test
    public void anEmptyListAndAnAllGrantedListEndWithoutAsking() {
        // Both an empty list (101) and a list of only held permissions (102) finish at once
        // without a request.
        assertEquals(101, shadowOf(start().get()).getResultCode());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals(102, shadowOf(start(Manifest.permission.READ_PHONE_STATE).get()).getResultCode());
    }
}
