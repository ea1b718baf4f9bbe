/*
 * Holds the attached view and collects Disposables, so that detachView both drops the view and
 * stops the collected work. Work is stopped only if a subclass passes its Disposable to
 * addDisposable; view is null before attachView and after detachView.
 */
package app.lib.base.core;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BasePresenter<V extends IBaseView> implements IBasePresenter<V> {
    protected V view;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    /**
     * Clears the view and disposes every request and timer added so far.
     */
    @Override
    public void detachView() {
        view = null;
        // Uses clear, not dispose, so the container stays open: the presenter can be attached
        // again, and work added later is still tracked and stopped at the next detach.
        disposables.clear();
    }

    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }
}
