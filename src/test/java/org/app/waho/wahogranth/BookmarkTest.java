/*
 * Checks the single bookmark, kept as a row's sid in the sid preference. The icon on a ReadSGGS
 * row sets it, and a second tap on that row clears it. Home item 16 opens ReadSGGS in all mode
 * with a hint toast while no bookmark is kept, and in sid mode at the bookmarked row once one is.
 * The second test turns on the confirmation alert and drives its buttons.
 */
package org.app.waho.wahogranth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** One bookmark kept as "sid", toggled from the rows, and Home's "Go to Bookmark". */
@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {
    /**
     * Builds the row view anew each call, so the icon reflects the bookmark state at that moment
     * rather than a stale view.
     */
    static View bookmarkIcon(ListView list, int row) {
        return list.getAdapter().getView(row, null, list).findViewById(R.id.ivbookmark);
    }

    @Test
    public void goToBookmarkWithoutOneShowsIconsThenOpensTheBookmarkedRow() throws Exception {
        Home home = AppDriver.home();
        ReadSGGS all = AppDriver.openFromHome(home, 16, ReadSGGS.class);
        assertEquals("No bookmark found, you may add bookmark by tapping on bookmark icon....", ShadowToast.getTextOfLatestToast());
        assertEquals("all", all.getIntent().getStringExtra("mode"));
        ReadSggsTest.waitForAng(all, 1);
        ListView list = all.findViewById(R.id.lv_Shabads);
        View icon = bookmarkIcon(list, 2);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        // Row 2 of ang 1 carries sid 3, and row 3 carries sid 4 further down, so each tap stores
        // the row's sid, not its position.
        assertEquals("3", ParentApp.prefs.getString("sid", ""));
        // a second tap on the same row takes the bookmark off
        bookmarkIcon(list, 2).performClick();
        assertEquals("", ParentApp.prefs.getString("sid", ""));
        // Left in place so the next open from Home finds a bookmark.
        bookmarkIcon(list, 4).performClick();

        ReadSGGS marked = AppDriver.openFromHome(home, 16, ReadSGGS.class);
        assertEquals("sid", marked.getIntent().getStringExtra("mode"));
        ReadSggsTest.waitForAng(marked, 1);
        // The kept bookmark is on row 4, and the screen opens with that position.
        assertEquals(4, marked.bookmarkPosition);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Ang 1\n\n\"ਸੋਚੈ ਸੋਚਿ"));
    }

    @Test
    public void alertAsksBeforeMovingTheBookmark() throws Exception {
        Home home = AppDriver.home();
        // Icons are shown, the alert is on and sid 1 is already kept, so tapping any other row
        // must ask before moving the bookmark.
        ParentApp.prefs.edit().putBoolean("showbookmark", true).putBoolean("alertbookmark", true).putString("sid", "1").commit();
        ReadSGGS screen = AppDriver.openFromHome(home, 8, ReadSGGS.class);
        ReadSggsTest.waitForAng(screen, 1);
        ListView list = screen.findViewById(R.id.lv_Shabads);

        bookmarkIcon(list, 3).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No", alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Dialog buttons post their action, so AppDriver.click idles the looper; No leaves sid 1
        // in place.
        AppDriver.click(alert.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals("1", ParentApp.prefs.getString("sid", ""));

        bookmarkIcon(list, 3).performClick();
        alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("View bookmark", alert.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        // The positive button moves the bookmark to row 3's sid.
        AppDriver.click(alert.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("4", ParentApp.prefs.getString("sid", ""));

        // taking off the bookmarked row itself asks nothing
        bookmarkIcon(list, 3).performClick();
        assertEquals("", ParentApp.prefs.getString("sid", ""));
    }
}
