/* Stand-in for the RequiresApi annotation the app was built with (outside code, not served here). */
package b.b.a;

public @interface k0 {
    /** The API level the element needs. */
    int api();
}
