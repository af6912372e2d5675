/*
 * Checks Home's first-start content setup end to end. With both files served, the flags appdone3
 * and appdone4 are set and the downloaded files open as databases. A slow hdb answer keeps the
 * progress dialog up until hdb is in place. A missing main file shows a help dialog whose Clear
 * cache button empties the preferences and starts MainScreen. The slow case puts a local
 * HttpServer in front of the content server's hdb.
 */
package org.app.waho.wahogranth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Home's first-start content setup against the stand-in content server. */
@RunWith(RobolectricTestRunner.class)
public class ContentSetupTest {
    /**
     * Reads the first column of the first row and closes the cursor; the query must return a row,
     * as a count(*) query does.
     */
    private static int count(SQLiteDatabase db, String sql) {
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void firstStartDownloadsBothFilesAndLeavesThemReadable() throws Exception {
        Home home = AppDriver.home();
        assertTrue(ParentApp.prefs.getBoolean("appdone3", false));
        assertTrue(ParentApp.prefs.getBoolean("appdone4", false));
        // A peraction broadcast carries download progress; idling delivers it, and its pervalue 42
        // shows in the dialog message as " 42/100 %".
        home.sendBroadcast(new Intent("peraction").putExtra("pervalue", 42));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(home.progressDialog).getMessage().toString().endsWith(" 42/100 %"));
        // the handle Home keeps for the other screens sees the downloaded table and the colors table
        assertEquals(30, count(ParentApp.database, "select count(*) from appsggs"));
        assertEquals(0, count(ParentApp.database, "select count(*) from colors"));
        // The hdb file is opened by name from the app's database directory, with mode 0 for
        // private.
        SQLiteDatabase hdb = home.openOrCreateDatabase("hdb", 0, null);
        assertEquals(5, count(hdb, "select count(*) from hindisggs"));
        hdb.close();
    }

    @Test
    public void progressStaysUntilASlowHdbDownloadIsDone() throws Exception {
        // hdb answers after two seconds, sending the app on to the stand-in's file
        final String hdb = AppDriver.contentUrl("/hdb");
        // Port 0 lets the system pick a free port, which is read back below with getAddress.
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", exchange -> {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.getResponseHeaders().add("Location", hdb);
            // A 302 with length -1 sends headers only, so the app follows the Location to the real
            // hdb file.
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        slow.start();
        try {
            AppDriver.pointContentAt("/sggsnewdb.db", "/hdb");
            // Only hdburl is replaced, after pointContentAt has set both, so the main file still
            // comes from the content server.
            ParentApp.prefs.edit().putString("hdburl", "http://127.0.0.1:" + slow.getAddress().getPort() + "/hdb").commit();
            Home home = Robolectric.buildActivity(Home.class).setup().get();
            // The dialog must outlast the two-second delay: it goes only when hdb is done, which
            // appdone4 and isRunning then confirm.
            AppDriver.idleUntil(() -> !home.progressDialog.isShowing());
            assertTrue(ParentApp.prefs.getBoolean("appdone4", false));
            assertFalse(ParentApp.isRunning);
            SQLiteDatabase hdbFile = home.openOrCreateDatabase("hdb", 0, null);
            assertEquals(5, count(hdbFile, "select count(*) from hindisggs"));
            hdbFile.close();
        } finally {
            // Stopped with no delay in finally, so the port is released even if an assertion
            // fails.
            slow.stop(0);
        }
    }

    @Test
    public void failedDownloadOffersHelpAndClearCacheGoesBackToTheSplash() throws Exception {
        AppDriver.pointContentAt("/missing", "/hdb");
        // homeAfterSetup keeps the URLs set above instead of resetting them.
        Home home = AppDriver.homeAfterSetup();
        assertFalse(ParentApp.prefs.getBoolean("appdone3", false));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith("Unable to setup app content"));
        assertEquals("Send feedback", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Try re-install", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Clear cache", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());

        AppDriver.click(dialog.getButton(DialogInterface.BUTTON_NEUTRAL));
        // Clear cache empties every preference, including the appdone flags and both URLs.
        assertTrue(ParentApp.prefs.getAll().isEmpty());
        AppDriver.follow(home, MainScreen.class);
    }
}
