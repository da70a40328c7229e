// Stand-in for the recognition SDK's logger: writes to android.util.Log.
package com.miterio.loggercore;

import android.util.Log;

public class CGLogger {
    private static final String TAG = "CGLogger";

    public static void d(String tag, String message) {Log.d(tag, message);}

    public static void e(String tag, String message) {Log.e(tag, message);}

    public static void e(String message) {Log.e(TAG, message);}

    public static void i(String message) {Log.i(TAG, message);}
}
