/*
 * Wraps two platform calls for the stored Context: checking whether the app may post
 * notifications, and opening this app's system settings page.
 */
package com.norbelix.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

public class PlatformUtils
{
    private Context _context;

    public PlatformUtils(Context context)
    {
        this._context = context;
    }

    public boolean GetNotificationsPermission()
    {
        return NotificationManagerCompat.from(this._context).areNotificationsEnabled();
    }

    public void OpenAppSettings()
    {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // NEW_TASK lets startActivity work when the stored context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The package URI picks this app's own details page.
        intent.setData(Uri.fromParts("package", this._context.getPackageName(), null));
        this._context.startActivity(intent);
    }
}
