/*
 * Gathers device and app details from Build, the default Locale and the PackageManager, and keeps
 * a persistent user id. The id lives in two places: the private preferences file "ysk" and a file
 * in shared storage handled by SharedData. Uid() reconciles the two and copies a value found in
 * only one into the other. It caches the result in memory, so later calls on the same instance
 * skip storage. ClearUid() works only after Uid() has filled that cache, and it empties both
 * stores.
 */
package com.norbelix.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PlatformData {

    private final String LogTag = "Ysk Analytics";
    private Context _context;
    /**
     * Null until Uid() succeeds and set back to null by ClearUid(); each PlatformData instance has
     * its own cache.
     */
    private String _cachedUid = null;
    private SharedData _sharedData = new SharedData();

    public PlatformData(Context context) {
        _context = context;
    }

    public long TimeStamp() {
        return new Date().getTime();
    }

    public String OsVersion() {
        return Build.VERSION.RELEASE;
    }

    public int BuildVersion() {
        int appBuildCode = -1;

        PackageManager manager = _context.getPackageManager();
        if (manager != null) {
            try {
                PackageInfo info = manager.getPackageInfo(_context.getPackageName(), 0);
                // getLongVersionCode packs the major version into the high 32 bits, so the int
                // cast keeps only the low 32 bits. The result stays -1 if the lookup fails.
                appBuildCode = (int) info.getLongVersionCode();
            } catch (Exception e) {
                Log.e(LogTag, "get BuildVersion, package not found: " );
            }

        }
        return appBuildCode;
    }

    public String ModelType() {
        return Build.MODEL;
    }

    public String Product() {
        return Build.PRODUCT;
    }

    public String Hardware() {
        return Build.HARDWARE;
    }

    public String Board() {
        return Build.BOARD;
    }

    public String Device() {
        return Build.DEVICE;
    }

    public String Id() {
        return Build.ID;
    }

    public String Uid() {


        // After the first successful call this returns without reading preferences or external
        // files again, even if those change later.
        if (!IsEmptyString(_cachedUid)) return _cachedUid;

        SharedPreferences prefs = _context.getSharedPreferences("ysk", Context.MODE_PRIVATE);

        String uidLocal = prefs.getString("user_uid", null);
        String uidExternal = null;

        boolean isExist = _sharedData.Exist("user_uid", _context);

        if (isExist) {
            uidExternal = _sharedData.Get("user_uid", _context);
        }
         Log.d(LogTag, "Uid shared date exist: " + isExist);
        // There are four cases. If neither store has an id, a new one is generated and written to
        // both. If only the external store has one, it is copied into preferences. If only
        // preferences has one, it is copied out to the external file. If both have one, the
        // preferences value wins and the external file is left untouched even if it differs.
        if (IsEmptyString(uidLocal) && IsEmptyString(uidExternal)) {
            _cachedUid = GenerateUid();

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("user_uid", _cachedUid);
            editor.apply();

            _sharedData.Set("user_uid", _cachedUid, _context);
            Log.d(LogTag, "Generate new uid: " + _cachedUid);

        } else if (IsEmptyString(uidLocal) && !IsEmptyString(uidExternal)) {

            _cachedUid = uidExternal;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("user_uid", uidExternal);
            editor.apply();
            Log.d(LogTag, "Load uid from external: " + _cachedUid);
        } else if (!IsEmptyString(uidLocal) && IsEmptyString(uidExternal)) {

            _cachedUid = uidLocal;
            _sharedData.Set("user_uid", uidLocal, _context);
            Log.d(LogTag, "Save uid to external: " + _cachedUid);

        } else {
          _cachedUid = uidLocal;
            Log.d(LogTag, "Get uid from local: " + _cachedUid);
        }

        return _cachedUid;
    }

    public boolean ClearUid() {
        // Returns false without touching storage when Uid() has not been called on this instance,
        // even if both stores hold an id.
        if (IsEmptyString(_cachedUid)) return false;

        _cachedUid = null;
        SharedPreferences prefs = _context.getSharedPreferences("ysk", Context.MODE_PRIVATE);

        if (_sharedData.Exist("user_uid", _context)) {
            _sharedData.Set("user_uid", null, _context);
        }

        String uidLocal = prefs.getString("user_uid", null);
        if (!IsEmptyString(uidLocal)) {
            SharedPreferences.Editor editor = prefs.edit();
            // Putting a null string removes the key from SharedPreferences.
            editor.putString("user_uid", null);
            editor.apply();
        }

        return true;

    }

    private boolean IsEmptyString(String value) {
        // Treats only null, "" and a single space as empty; "  " or a tab counts as a real value.
        return value == null || value.equals("") || value.equals(" ");
    }

    private String GenerateUid() {
        // Produces the current epoch millis, a dash and the absolute value of a random long, as
        // digits only apart from that dash.
        return System.currentTimeMillis() + "-" + Math.abs(new SecureRandom().nextLong());
    }

    public String InstallDate() {
        SharedPreferences prefs = _context.getSharedPreferences("ysk", Context.MODE_PRIVATE);

        String stored = prefs.getString("INSTALL_DATE", null);
        // A value is stored only on the fallback path below, so normally firstInstallTime is
        // looked up on every call.
        if (stored != null) return stored;

        String date;
        try {
            long ts = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).firstInstallTime;
            // The pattern gives "2020-01-31_134502+0000" style text; Locale.US keeps the digits
            // ASCII whatever the device locale.
            date = new SimpleDateFormat("yyyy-MM-dd_HHmmssZ", Locale.US).format(new Date(ts));
        } catch (PackageManager.NameNotFoundException e) {
            // Only this fallback persists its value, so later calls keep returning the time of the
            // first failed lookup rather than a new current time.
            date = new SimpleDateFormat("yyyy-MM-dd_HHmmssZ", Locale.US).format(new Date(Calendar.getInstance().getTimeInMillis()));
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("INSTALL_DATE", date);
            editor.apply();
            Log.e(LogTag, "get InstDate, exception: " + e.getMessage());
        }

        return date;
    }

    public String AppVersionName() {
        String value = null;
        PackageManager manager = _context.getPackageManager();
        if (manager != null) {
            try {
                PackageInfo info = manager.getPackageInfo(_context.getPackageName(), 0);
                value = info.versionName;
            } catch (Exception e) {
                Log.e(LogTag, "get AppVersionName, package not found: " );
            }

        }
        return value;
    }

    public String AppStore() {
        // Returns null when the system has no installer package recorded for this app.
        return _context.getPackageManager().getInstallerPackageName(_context.getPackageName());
    }

    public String PackageName() {
        return _context.getPackageName();
    }

    public String Locale() {
        // Locale.toString gives language and country joined by an underscore, such as "en_US".
        return java.util.Locale.getDefault().toString();
    }

    public String Manufacturer() {
        return Build.MANUFACTURER;
    }

    public String Brand() {
        return Build.BRAND;
    }
}
