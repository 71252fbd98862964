/* Stand-in for a JLayer table class whose initialisation the app forces by touching a. */
package ie;

public final class v_2 {
    public static int a;
}
