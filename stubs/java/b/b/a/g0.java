/* Stand-in for the Nullable annotation the app was built with (outside code, not served here). */
package b.b.a;

public @interface g0 {}
