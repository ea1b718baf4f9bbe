/*
 * Tells whether the app may read usage statistics by checking the get-usage-stats app op for this
 * process's uid and package.
 */
package app.lib.common.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

public final class PermissionUtil {
    /**
     * Whether the user has granted this app usage access in the system settings.
     */
    public static boolean hasUsageAccess(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts, so MODE_DEFAULT (no choice made yet) and MODE_IGNORED both
        // give false.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }
}
