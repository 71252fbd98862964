/* Stand-in for the DataStore library's corruption exception. */
package m0;

import java.io.IOException;

public class b_2 extends IOException {
    public b_2(String message, Throwable cause) {
        super(message, cause);
    }
}
