/*
 * Provides a SQLite database that is downloaded over HTTP rather than built locally. openDatabase
 * opens the private file "sggsnewdb.db". If the file is missing or the "appdone3" preference is
 * not set, it recreates the file, fills it through downloadDatabase and reopens it.
 * downloadDatabase sets "appdone3" only after the whole body has been written, so a download that
 * throws is retried on the next open. The constructor must run first, since both methods use the
 * static context it stores.
 */
package org.app.waho.wahogranth;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Static, so every instance shares it and each new helper replaces it.
     */
    static Context appContext;
    public DatabaseHelper(Context context) {

        super(context, "sggsnewdb.db", null, 1);
        appContext = context;
    }

    public SQLiteDatabase openDatabase() throws Exception {
        SQLiteDatabase database = appContext.openOrCreateDatabase("sggsnewdb.db", Context.MODE_PRIVATE, null);
        File f = new File(database.getPath());
        boolean downloaded = ParentApp.prefs.getBoolean("appdone3", false);
        if (f.exists() && downloaded) {

        } else {
            if (f.exists())
                f.delete();
            f.createNewFile();
            downloadDatabase(f);
            // The first handle still reads the deleted file, so it is reopened on the download.
            database.close();
            database = appContext.openOrCreateDatabase("sggsnewdb.db", Context.MODE_PRIVATE, null);
        }
        return database;
    }

    public void downloadDatabase(File f) throws Exception {
        // The "sggsdburl" preference wins; ParentApp.decodedText is used only when it is unset.
        URL url = new URL(ParentApp.prefs.getString("sggsdburl", ParentApp.decodedText));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        // On a non-200 status the empty file is removed before throwing, and the flag stays unset.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            f.delete();
            connection.disconnect();
            throw new Exception("Invalid response from server " + connection.getResponseCode());
        }
        InputStream in = connection.getInputStream();
        long total = 0;
        FileOutputStream out = new FileOutputStream(f);
        try {
            byte buffer[] = new byte[10000];
            int read = 0;
            Intent intent = new Intent("peraction");
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
                total = total + read;
                // progress in percent of the expected database size in bytes
                intent.putExtra("pervalue", ((int) ((total * 100) / (60166144))));
                appContext.sendBroadcast(intent);
            }
            out.flush();
        } finally {
            out.close();
            in.close();
            connection.disconnect();
        }
        // commit writes synchronously, so the flag is stored before openDatabase reopens the file.
        ParentApp.prefs.edit().putBoolean("appdone3", true).commit();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
