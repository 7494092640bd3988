package de.mirafen.app_probatone12;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The app's database: the registered roasters and the last index given to each recipe name.
 * Every caller closes the database it opened.
 */
public final class DatabaseHelper {
    private static final String DATABASE_NAME = "probatone.db";
    private static DatabaseHelper instance;

    private DatabaseHelper() {
    }

    public static synchronized DatabaseHelper getInstance() {
        if (instance == null) {
            instance = new DatabaseHelper();
        }
        return instance;
    }

    /** Creates the tables that do not exist yet. */
    public synchronized void initialize() {
        SQLiteDatabase db = openDatabase();
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS roaster (roastername TEXT, dnsname TEXT, "
                    + "ipaddress TEXT, roastertype INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS recipeindex (recipename TEXT PRIMARY KEY ON CONFLICT REPLACE, "
                    + "recipeidx INTEGER)");
        } finally {
            db.close();
        }
    }

    public SQLiteDatabase openDatabase() {
        return Probatone.getInstance().openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
    }
}
