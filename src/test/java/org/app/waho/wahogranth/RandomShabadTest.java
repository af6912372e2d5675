/*
 * Robolectric tests that open the random-shabad screen from Home cell 1, wait for its background
 * load and check which run of sids it lists. refreshTo sets no state of its own, so callers set
 * currentSid first to choose where the step back starts. waitForRows is also used by SearchTest.
 * The bookmark check depends on the showbookmark pref being set before the screen opens.
 */
package org.app.waho.wahogranth;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A random run of up to 25 lines, and pull to refresh stepping back ten sids. */
@RunWith(RobolectricTestRunner.class)
public class RandomShabadTest {
    /**
     * Sids are kept as strings in the JSON rows, hence the parse; the top row's sid is the start
     * of the run.
     */
    static int firstSid(RandomAndFromSearch screen) throws Exception {
        return Integer.parseInt(screen.items.get(0).getString("sid"));
    }

    /** Waits until a load has filled the list: the spinner stops once all rows are in. */
    static void waitForRows(RandomAndFromSearch screen) throws Exception {
        // After a refresh the list may still hold the earlier rows, so the spinner check is what
        // tells that the new load is done.
        android.support.v4.widget.SwipeRefreshLayout spinner = screen.findViewById(R.id.swipe_refresh_layout);
        AppDriver.idleUntil(() -> !screen.items.isEmpty() && !spinner.isRefreshing());
    }

    static void refreshTo(RandomAndFromSearch screen, int expectedFirstSid) throws Exception {
        screen.onRefresh();
        waitForRows(screen);
        assertEquals(expectedFirstSid, firstSid(screen));
    }

    @Test
    public void randomLinesThenPullToRefreshStepsBack() throws Exception {
        Home home = AppDriver.home();
        ParentApp.prefs.edit().putBoolean("showbookmark", true).commit();
        RandomAndFromSearch screen = AppDriver.openFromHome(home, 1, RandomAndFromSearch.class);
        waitForRows(screen);
        int first = firstSid(screen);
        // The run stops at sid 30 or after 25 rows, whichever comes first: a first sid of 10 gives
        // min(25, 31 - 10) = 21 rows, while a first sid of 3 gives 25.
        assertEquals(Math.min(25, 31 - first), screen.items.size());
        int last = Integer.parseInt(screen.items.get(screen.items.size() - 1).getString("sid"));
        // currentSid follows the last listed sid, and a refresh steps back from it.
        assertEquals(last, screen.currentSid);

        ListView list = screen.findViewById(R.id.lv_Shabads_Sid);
        BookmarkTest.bookmarkIcon(list, 0).performClick();
        assertEquals("" + first, ParentApp.prefs.getString("sid", ""));
        // Tapping the row itself, not its icon, opens PanktiDetails on the same sid.
        list.getAdapter().getView(0, null, list).performClick();
        PanktiDetails details = AppDriver.follow(screen, PanktiDetails.class);
        assertEquals("" + first, details.currentPankti.getString("sid"));

        // Forcing currentSid picks the step back: 25 - 10 = 15, and the list then runs from 15 to
        // 30, which is 16 rows.
        screen.currentSid = 25;
        refreshTo(screen, 15);
        assertEquals(16, screen.items.size());
    }

    @Test
    public void refreshStopsAtTheFirstSid() throws Exception {
        Home home = AppDriver.home();
        RandomAndFromSearch screen = AppDriver.openFromHome(home, 1, RandomAndFromSearch.class);
        waitForRows(screen);
        screen.currentSid = 10;
        // 10 - 10 would be 0, so the start is clamped to sid 1, and from 7 the same clamp applies.
        refreshTo(screen, 1);
        screen.currentSid = 7;
        refreshTo(screen, 1);
        screen.currentSid = 1;
        // With nothing before sid 1, a toast is shown and currentSid is left as it is; the asserts
        // run straight after the call, with no wait for rows.
        screen.onRefresh();
        assertEquals("No more data....", ShadowToast.getTextOfLatestToast());
        assertEquals(1, screen.currentSid);
    }
}
