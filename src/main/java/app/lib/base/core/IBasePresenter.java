/*
 * Lets a view be attached to a presenter and later detached from it.
 */
package app.lib.base.core;

public interface IBasePresenter<V extends IBaseView> {
    void attachView(V view);

    void detachView();
}
