/*
 * Stand-in for sqflite's open database under its shortened name: a is the SQLite handle.
 */
package kc;

import android.database.sqlite.SQLiteDatabase;

public final class d_2 {
    public final SQLiteDatabase a;

    public d_2(SQLiteDatabase a) {
        this.a = a;
    }
}
