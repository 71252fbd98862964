/*
 * Stand-in for a merged helper class of the media engine under its shortened name: R gives the
 * IOException a data source throws for any failure, wrapping others in a DataSourceException (2000: I/O
 * unspecified). N is androidx.datastore's preferencesDataStore: the delegate that makes a named
 * preference DataStore (mask 8: the default scope).
 */
package r5;

import android.content.Context;

import java.io.IOException;

import kotlin.jvm.functions.Function1;

public final class e_2 {
    public static IOException R(Throwable error) {
        return error instanceof IOException ? (IOException) error : new androidx.media3.datasource.DataSourceException(error, 2000);
    }

    public static DataStoreDelegate N(String name, v9.c_2 corruptionHandler,
            Function1<? super Context, ?> produceMigrations, int mask) {
        return new DataStoreDelegate(name, corruptionHandler, produceMigrations);
    }

    /** Firestore's internal assertion. */
    public static void y(String message, boolean condition) {
        if (!condition) throw new IllegalStateException("INTERNAL ASSERTION FAILED: " + message);
    }
}
