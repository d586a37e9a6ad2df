// Stand-in for Xiaomi's analytics SDK (not served): its log goes to android.util.Log.
package com.xiaomi.analytics.internal.util;

import android.util.Log;

public class Logger {
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
