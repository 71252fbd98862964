/* Stand-in for androidx.credentials' Play services activity (sign-in is not rebuilt): c its request code. */
package androidx.credentials.playservices;

public class HiddenActivity extends android.app.Activity {
    public static int c;
}
