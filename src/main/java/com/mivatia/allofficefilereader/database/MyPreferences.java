/*
 * Wraps the app-private shared preferences file office_reader_prefs, which is opened once in the
 * constructor from the given context.
 */
package com.mivatia.allofficefilereader.database;

import android.content.Context;
import android.content.SharedPreferences;

/** The reader's preferences file. */
public class MyPreferences {
    private final SharedPreferences preferences;

    public MyPreferences(Context context) {
        preferences = context.getSharedPreferences("office_reader_prefs", Context.MODE_PRIVATE);
    }
}
