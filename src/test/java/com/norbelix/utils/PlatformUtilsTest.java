/*
 * Tests PlatformUtils against Robolectric's notification manager and its record of started
 * activities: the permission getter follows the app's notification setting, and OpenAppSettings
 * opens this package's details page.
 */
package com.norbelix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlatformUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void notificationsPermissionFollowsTheAppSetting() {
        PlatformUtils utils = new PlatformUtils(app);
        // Robolectric reports notifications as enabled until the shadow turns them off.
        assertTrue(utils.GetNotificationsPermission());

        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        assertFalse(utils.GetNotificationsPermission());
    }

    @Test
    public void openAppSettingsStartsThisAppsDetailsPageAsANewTask() {
        new PlatformUtils(app).OpenAppSettings();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals("package:gen.tech.keiki.world.learning", started.getDataString());
        // The context is the Application rather than an activity, and Android requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity from such a context.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
