/*
 * Wraps Log.i behind a static level; the level is fixed at 3, which satisfies 5 > level, so info
 * always logs.
 */
package com.cmsc.cmmusic.common;

import android.util.Log;

public final class Logger {
    private static int logLevel;

    public static void info(String tag, String msg) {
        if (5 > logLevel)
            Log.i(tag, msg);
    }

    static {
        logLevel = 3;
    }
}
