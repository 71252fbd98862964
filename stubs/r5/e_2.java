/*
 * Stand-in for a merged helper class of the media engine under its shortened name: R gives the
 * IOException a data source throws for any failure, wrapping others in a j1.i_2 (2000: I/O
 * unspecified).
 */
package r5;

import java.io.IOException;

public final class e_2 {
    public static IOException R(Throwable error) {
        return error instanceof IOException ? (IOException) error : new j1.i_2(error, 2000);
    }
}
