/*
 * Stand-in for androidx.preference's summary provider under its shortened name: h gives the summary
 * that a preference shows.
 */
package r3;

import androidx.preference.Preference;

public interface a_2 {
    CharSequence h(Preference preference);
}
