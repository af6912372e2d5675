/*
 * Gives the tests one way to reach the app. contentUrl starts the local content server once and
 * caches its base address, and pointContentAt writes the two download URLs into ParentApp.prefs.
 * home then builds Home and idles the main looper until its setup is done. Other screens are
 * reached with openFromHome or follow, which take the intent a screen queued and build that
 * activity with Robolectric. idleUntil is the wait used everywhere, because the app loads on its
 * own threads and posts results to the main looper, which only runs when the test idles it.
 */
package org.app.waho.wahogranth;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;

/** Starts the stand-in content server once per run and drives the app as a user would. */
final class AppDriver {
    /**
     * Null until the first contentUrl call starts the server; every later call reuses it, so only
     * one server process is started.
     */
    private static String base;

    private AppDriver() {
    }

    /** Address of a path on the stand-in content server in stubs/, started on first use. */
    static synchronized String contentUrl(String path) throws Exception {
        if (base == null) {
            // Run from the project directory so the relative stubs/ path resolves; stderr is
            // merged so the readLine below gets the script's first output whichever stream it
            // uses.
            Process server = new ProcessBuilder("python3", "stubs/content_server.py", "0")
                    .directory(new File(System.getProperty("user.dir"))).redirectErrorStream(true).start();
            // Kills the server process when the JVM exits, since nothing else here stops it.
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            base = line.substring(line.indexOf("http://"));
        }
        return base + path;
    }

    /** Points the app's two download settings at the stand-in (or at a path it does not serve). */
    static void pointContentAt(String sggsPath, String hdbPath) throws Exception {
        // commit writes synchronously, so a Home built right after reads the new URLs; a path the
        // server does not serve still yields a full URL, which is how a missing file is reached.
        ParentApp.prefs.edit().putString("sggsdburl", contentUrl(sggsPath))
                .putString("hdburl", contentUrl(hdbPath)).commit();
    }

    /**
     * Opens the downloaded content again as the app's shared database. Each query first hands its
     * SQL to the hook, on the app's thread; the count returned holds the cursors not closed yet.
     */
    static AtomicInteger reopenDatabase(Context context, Consumer<String> beforeQuery) {
        final AtomicInteger open = new AtomicInteger();
        ParentApp.database = SQLiteDatabase.openDatabase(context.getDatabasePath("sggsnewdb.db").getPath(),
                (db, driver, table, query) -> {
                    // The hook runs on the thread making the query and before the cursor exists,
                    // so a hook that blocks holds that load at its query without opening a cursor.
                    beforeQuery.accept(query.toString());
                    open.incrementAndGet();
                    return new SQLiteCursor(driver, table, query) {
                        @Override
                        public void close() {
                            // Only the first close of a cursor lowers the count, so closing twice
                            // cannot drive it below the number actually open.
                            if (!isClosed()) open.decrementAndGet();
                            super.close();
                        }
                    };
                }, SQLiteDatabase.OPEN_READWRITE);
        return open;
    }

    /** Runs the main looper until the condition holds, while the app's own threads work. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // A fixed 20-second wall-clock limit, checked after each round.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling first runs everything the app's threads posted to the main looper, so the
            // condition sees their results.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // The short sleep gives background threads time to run between rounds.
            Thread.sleep(20);
        }
    }

    /** Opens Home as the splash does and waits until its first-start content setup is over. */
    static Home home() throws Exception {
        pointContentAt("/sggsnewdb.db", "/hdb");
        return homeAfterSetup();
    }

    /**
     * Builds Home with whatever download URLs are already set, so a caller can point content at
     * another path first, and returns once the setup's progress dialog has gone.
     */
    static Home homeAfterSetup() throws Exception {
        final Home home = Robolectric.buildActivity(Home.class).setup().get();
        // the setup waits for the hdb download before the progress dialog goes
        idleUntil(() -> !home.progressDialog.isShowing());
        return home;
    }

    /** Clicks a view and lets the main looper run what the click posted (dialog buttons post). */
    static void click(android.view.View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps an item of a grid or list, as a finger on its row would. */
    static void tap(android.widget.AdapterView<?> list, int position) {
        // The row view is built fresh from the adapter, and its position doubles as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Taps grid item n on Home and starts the screen it asks for. */
    static <T extends android.app.Activity> T openFromHome(Home home, int position, Class<T> expected) {
        tap((android.widget.AdapterView<?>) home.findViewById(R.id.gv_home_items), position);
        return follow(home, expected);
    }

    /** Starts the activity the given one asked for last, as the system would. */
    static <T extends android.app.Activity> T follow(android.app.Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // A missing or different start request fails with what was actually started.
        if (next == null || !next.getComponent().getClassName().equals(expected.getName()))
            throw new AssertionError("expected " + expected.getSimpleName() + " but got " + next);
        // Built from the queued intent itself, so its extras reach the new screen; the looper is
        // then idled to run what its setup posted.
        T activity = Robolectric.buildActivity(expected, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
