/* Stand-in for RxAndroid's AndroidSchedulers (an AAR, not usable here), under the name the code uses. */
package e.a.s0.d;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class a_2 {
    private static Scheduler mainThread;

    /** mainThread: runs work on the main looper. */
    public static synchronized Scheduler c() {
        if (mainThread == null) {
            mainThread = Schedulers.from(new Handler(Looper.getMainLooper())::post);
        }
        return mainThread;
    }
}
