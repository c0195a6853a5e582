/*
 * Keeps small string values as files named <key>.ysk in a "Ysk" folder at the root of shared
 * external storage, so they sit outside the app's private data. Every public method resolves its
 * file through GetFile, which also creates the folder if it is missing. Set creates the file
 * before overwriting it, and Get reads it back. Errors are logged rather than thrown, so callers
 * learn of a failure only through an empty string or a false result.
 */
package com.norbelix.analytics;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class SharedData {
    private  final String LogTag = "Ysk Shared Data";
    private final String Folder = "Ysk";

    public SharedData() {

    }

    public boolean Exist(String fileName, Context context) {
        return GetFile(fileName, false, context).exists();
    }

    private File GetFile(String fileName, boolean createIfNeed, Context context) {
        // The path is resolved again on every call and nothing is cached.
        final String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();

        // For example, key "user_uid" maps to <external storage>/Ysk/user_uid.ysk.
        fileName = fileName + ".ysk";

        File path = new File(externalStorageDir + "/" + Folder);
        if (!path.exists()) {
            // Even a read-only Exist() call creates the folder. The mkdirs result is ignored, and
            // a failure shows up only as later file errors.
            path.mkdirs();
        }
        File result = new File(path, fileName);

        if (!createIfNeed) {
            return result;
        }

        try {
            if (!result.exists()) {
                if (!result.createNewFile()) {
                  Log.d(LogTag, "Can`t create file!");
                }

            }
        } catch (Exception e) {
            Log.d(LogTag, "Exception to create file, error: " + e.getMessage());
        }
        return result;
    }

    public String Get(String fileName, Context context) {
        // A missing file is only logged. Opening it then throws, the exception is caught, and an
        // empty string is returned.
        if (!Exist(fileName, context)) Log.d(LogTag, "File not found: " + fileName + ".ysk");
        File file = GetFile(fileName, false, context);

        StringBuilder result = new StringBuilder();
        FileInputStream fileInputStream = null;
        BufferedReader bufferedReader = null;
        try {
            fileInputStream = new FileInputStream(file);
            bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // readLine strips line breaks, so stored "a\nb" comes back as "ab".
                result.append(line);
            }
        } catch (Exception e) {
            Log.d(LogTag, "Exception to get file: error" + e.getMessage());
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    Log.d(LogTag, "Exception to get file: error" + e.getMessage());
                }
            }

            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Log.d(LogTag, "Exception to get file: error" + e.getMessage());
                }
            }
        }

        return result.toString();

    }

    public boolean Set(String fileName, String data, Context context) {
        boolean result = true;
        File file = GetFile(fileName, true, context);

        FileOutputStream fileOutputStream = null;
        try {
             // Append is false, so opening the stream truncates any earlier content before the new
             // bytes are written.
             fileOutputStream = new FileOutputStream(file, false);
            fileOutputStream.write(data.getBytes());
        } catch (Exception e) {
          // Only a failed open or write makes the result false; a failure while closing is logged
          // but still reported as saved.
          result = false;
            Log.d(LogTag, "Exception to set file: error" + e.getMessage());
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    Log.d(LogTag, "Exception to set file: error" + e.getMessage());
                }
            }
        }

        Log.d(LogTag, "File: " + fileName + " , save: " + result);
        return result;
    }
}
