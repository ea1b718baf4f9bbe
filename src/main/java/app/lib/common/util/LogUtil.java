/*
 * Writes a message to Android's debug log under the tag LogUtil.
 */
package app.lib.common.util;

import android.util.Log;

public final class LogUtil {
    public static void log(String message) {
        Log.d("LogUtil", message);
    }
}
