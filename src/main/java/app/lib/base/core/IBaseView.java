/*
 * Marker type that bounds which objects a presenter accepts as its view.
 */
package app.lib.base.core;

public interface IBaseView {
}
