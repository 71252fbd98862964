/*
 * Receives a map of results.
 */
package app.buffer;

import java.util.Map;

public interface ResultCallback {
    void onResult(Map results);
}
