/*
 * Tests PlatformData's app and device facts and its user id. The id has two copies: the user_uid
 * entry in the ysk preferences and the file Ysk/user_uid.ysk on external storage, which SharedData
 * reads and writes. Uid creates an id when neither copy exists and restores a missing copy from
 * the other; ClearUid empties both.
 */
package com.norbelix.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlatformDataTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("ysk", Context.MODE_PRIVATE);
    private final SharedData shared = new SharedData();
    private final File uidFile = new File(Environment.getExternalStorageDirectory(), "Ysk/user_uid.ysk");

    @Test
    public void factsComeFromTheAppAndTheDevice() {
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        PlatformData data = new PlatformData(app);

        assertEquals(72, data.BuildVersion());
        assertEquals("6.7.5", data.AppVersionName());
        assertEquals("gen.tech.keiki.world.learning", data.PackageName());
        // AppStore returns the installer package name set two lines above.
        assertEquals("com.android.vending", data.AppStore());
        // The install date must be four, two and two digits, an underscore, six digits and a
        // signed four-digit offset.
        assertTrue(data.InstallDate().matches("\\d{4}-\\d{2}-\\d{2}_\\d{6}[+-]\\d{4}"));
        assertEquals(Locale.getDefault().toString(), data.Locale());
        assertEquals(Build.MODEL, data.ModelType());
        assertEquals(Build.VERSION.RELEASE, data.OsVersion());
    }

    @Test
    public void newUidIsWrittenToPrefsAndFileAndClearUidEmptiesBoth() throws Exception {
        PlatformData data = new PlatformData(app);
        // Before any id exists, ClearUid has nothing to clear and returns false.
        assertFalse(data.ClearUid());

        String uid = data.Uid();
        // A fresh id is two runs of digits joined by a hyphen.
        assertTrue(uid.matches("\\d+-\\d+"));
        assertEquals(uid, prefs.getString("user_uid", null));
        assertEquals(uid, Files.readString(uidFile.toPath()));

        assertTrue(data.ClearUid());
        assertNull(prefs.getString("user_uid", null));
        // The preference entry is removed, but the file is kept and emptied.
        assertEquals("", Files.readString(uidFile.toPath()));
    }

    @Test
    public void eachStoredCopyRestoresTheOtherAndLocalWinsWhenBothExist() throws Exception {
        // Only the file copy exists at first, so Uid returns it and copies it into the
        // preferences.
        shared.Set("user_uid", "external-1", app);
        assertEquals("external-1", new PlatformData(app).Uid());
        assertEquals("external-1", prefs.getString("user_uid", null));

        assertTrue(uidFile.delete());
        assertEquals("external-1", new PlatformData(app).Uid());
        assertEquals("external-1", Files.readString(uidFile.toPath()));

        // When the two copies differ, Uid returns the preferences value and leaves the file
        // unchanged.
        shared.Set("user_uid", "external-2", app);
        assertEquals("external-1", new PlatformData(app).Uid());
        assertEquals("external-2", Files.readString(uidFile.toPath()));
    }

    @Test
    public void sharedDataKeepsKeyFilesInTheYskFolderOfExternalStorage() throws Exception {
        // A missing key file makes Exist return false and Get return an empty string, not null.
        assertFalse(shared.Exist("score", app));
        assertEquals("", shared.Get("score", app));

        assertTrue(shared.Set("score", "42", app));
        assertTrue(shared.Exist("score", app));
        assertEquals("42", shared.Get("score", app));
        assertEquals("42", Files.readString(new File(Environment.getExternalStorageDirectory(), "Ysk/score.ysk").toPath()));
    }
}
