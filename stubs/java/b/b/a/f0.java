/* Stand-in for the NonNull annotation the app was built with (outside code, not served here). */
package b.b.a;

public @interface f0 {}
