/*
 * Stand-in for the Observable of the RxJava build the app was shipped with, under the name the
 * code uses; it hands each call on to RxJava 2.
 */
package e.a;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public final class b0<T> {
    private final Observable<T> observable;

    private b0(Observable<T> observable) {
        this.observable = observable;
    }

    /** interval: emits 0, 1, 2… every period. */
    public static b0<Long> f3(long period, TimeUnit unit) {
        return new b0<>(Observable.interval(period, unit));
    }

    /** observeOn. */
    public b0<T> a4(Scheduler scheduler) {
        return new b0<>(observable.observeOn(scheduler));
    }

    /** subscribe. */
    public Disposable D5(Consumer<? super T> onNext) {
        return observable.subscribe(onNext);
    }
}
