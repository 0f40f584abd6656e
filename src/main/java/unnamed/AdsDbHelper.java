/*
 * Stores server responses in a one-table SQLite database named AdsManager, where the AdsData table
 * holds an integer id and a server_data text column. replaceServerData drops and recreates that
 * table before inserting, so afterwards only the newest response remains.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database for storing server responses.
 */

public class AdsDbHelper extends SQLiteOpenHelper {
    public AdsDbHelper(Context context){
        // Schema version 1; raising it runs onUpgrade, which discards all stored data.
        super(context, "AdsManager", null, 1);
    }
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String sql = "CREATE TABLE AdsData(id INTEGER PRIMARY KEY," +
                "server_data TEXT)";
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        String sql = "DROP TABLE IF EXISTS AdsData";
        sqLiteDatabase.execSQL(sql);

        onCreate(sqLiteDatabase);
    }

    /**
     * Opens a writable handle and closes it when done, so each call opens the database again.
     */
    public void replaceServerData(String serverData){
        SQLiteDatabase database = getWritableDatabase();
        String sql = "DROP TABLE IF EXISTS AdsData";
        database.execSQL(sql);

        sql = "CREATE TABLE AdsData(id INTEGER PRIMARY KEY," +
                "server_data TEXT)";
        database.execSQL(sql);

        ContentValues values = new ContentValues();
        values.put("server_data", serverData);
        database.insert("AdsData", null, values);
        database.close();
    }
}
