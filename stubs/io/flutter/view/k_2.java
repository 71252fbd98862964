/* Stand-in for a Flutter engine string helper under its shortened name: g joins two strings. */
package io.flutter.view;

public final class k_2 {
    public static String g(String first, String second) {
        return first + second;
    }
}
