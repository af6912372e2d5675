/*
 * Tests ReadByChoiceGHE, a pager reader with one page per ang, opened from Home cells 5, 6 and 7
 * and from Home tabs 2 and 3, where the intent extra "mode" chooses which text fields a row shows.
 * The pager holds several pages at once, and a child index says nothing about which ang a page
 * shows, so loadedPage finds a page by its label. page waits for that lookup through
 * AppDriver.idleUntil, and row reads one field from a freshly built row view. The tabs test drives
 * the reader's own TabLayout, whose tabs go to an ang, switch mode, search, toggle bookmarks,
 * return and open Lariwar.
 */
package org.app.waho.wahogranth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** One page per ang in five modes, the command tabs and the kept page. */
@RunWith(RobolectricTestRunner.class)
public class ReadByChoiceTest {
    /** The list of the pager's page for that ang once its lines are in, or null. */
    static ListView loadedPage(ViewPager pager, int ang) {
        // Each child is one page view, matched to an ang by the text of its tvangnumber label.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            ListView list = page.findViewById(R.id.lvfirebase);
            // A page counts only once its adapter has rows, so a labelled page whose lines are
            // still loading is skipped and the wait in page goes on.
            if (("Ang number " + ang).contentEquals(((TextView) page.findViewById(R.id.tvangnumber)).getText())
                    && list.getAdapter().getCount() > 0)
                return list;
        }
        // null means no attached page shows that ang with its lines loaded yet.
        return null;
    }

    static ListView page(ReadByChoiceGHE screen, int ang) throws Exception {
        ViewPager pager = screen.findViewById(R.id.pager);
        // idleUntil only reports that the condition held, so the list is looked up once more to
        // return it.
        AppDriver.idleUntil(() -> loadedPage(pager, ang) != null);
        return loadedPage(pager, ang);
    }

    static String row(ListView list, int position, int field) {
        View row = list.getAdapter().getView(position, null, list);
        TextView view = row.findViewById(field);
        // A field that the mode hides gives null, which lets a test assert that a mode leaves a
        // field out, as English mode does with tv_pankti.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void eachModeShowsItsFieldsOnAPagePerAng() throws Exception {
        Home home = AppDriver.home();
        ReadByChoiceGHE english = AppDriver.openFromHome(home, 5, ReadByChoiceGHE.class);
        ListView list = page(english, 1);
        // Ang 1 has 12 lines, and row 2 is the line that every mode is compared on.
        assertEquals(12, list.getAdapter().getCount());
        assertEquals(null, row(list, 2, R.id.tv_pankti));
        assertEquals("Aad Sach Jugaad Sach\n", row(list, 2, R.id.tv_pankti_english));
        // There is one pager page per ang, 1430 in all.
        assertEquals(1430, ((ViewPager) english.findViewById(R.id.pager)).getAdapter().getCount());

        ReadByChoiceGHE hindi = AppDriver.openFromHome(home, 7, ReadByChoiceGHE.class);
        assertEquals("आदि सचु जुगादि सचु ॥\n", row(page(hindi, 1), 2, R.id.tv_pankti_hindi));
        ReadByChoiceGHE gurmukhi = AppDriver.openFromHome(home, 6, ReadByChoiceGHE.class);
        assertEquals("ਆਦਿ ਸਚੁ ਜੁਗਾਦਿ ਸਚੁ ॥\n", row(page(gurmukhi, 1), 2, R.id.tv_pankti));

        TabLayout homeTabs = home.findViewById(R.id.tablayoutmain);
        // Home tabs 2 and 3 open this same reader; only tab 2's mode string is asserted, as
        // "gurmukhiV".
        homeTabs.getTabAt(2).select();
        ReadByChoiceGHE veakheya = AppDriver.follow(home, ReadByChoiceGHE.class);
        assertEquals("gurmukhiV", veakheya.getIntent().getStringExtra("mode"));
        // The veakheya modes put their text in tv_pankti_hindi, followed by a dashed line and a
        // blank line.
        assertEquals("ਜਪੁ ਮਹਲਾ ੧\n--------------\n\n", row(page(veakheya, 1), 2, R.id.tv_pankti_hindi));
        homeTabs.getTabAt(3).select();
        ReadByChoiceGHE veakheyaEnglish = AppDriver.follow(home, ReadByChoiceGHE.class);
        assertEquals("True in the beginning, true throughout the ages.\n--------------\n\n",
                row(page(veakheyaEnglish, 1), 2, R.id.tv_pankti_hindi));
    }

    @Test
    public void tabsGoToAnAngSearchToggleBookmarksAndOpenLariwar() throws Exception {
        Home home = AppDriver.home();
        ReadByChoiceGHE screen = AppDriver.openFromHome(home, 6, ReadByChoiceGHE.class);
        ViewPager pager = screen.findViewById(R.id.pager);
        TabLayout tabs = screen.findViewById(R.id.tablayoutmain);
        page(screen, 1);

        tabs.getTabAt(0).select();
        // Tab 0 opens the go-to dialog, which is reached through the latest dialog shadow.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etAngNumber)).setText("1430");
        AppDriver.click(dialog.findViewById(R.id.btgo));
        // Pager items are zero-based, so ang 1430 is item 1429, and its page has 8 lines.
        assertEquals(1429, pager.getCurrentItem());
        assertEquals(8, page(screen, 1430).getAdapter().getCount());

        tabs.getTabAt(1).select();
        // Tabs 1 and 2 leave the pager as it is and start a new activity with a mode extra, which
        // getNextStartedActivity reads back.
        assertEquals("gurmukhi", shadowOf(screen).getNextStartedActivity().getStringExtra("mode"));
        tabs.getTabAt(2).select();
        assertEquals("hindi", shadowOf(screen).getNextStartedActivity().getStringExtra("mode"));
        tabs.getTabAt(3).select();
        assertEquals(SearchShabadByEnglish.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Tab 5 turns the showbookmark pref on. The icons show only once rows are rebuilt, hence
        // the wait on row 0's icon before row 1's icon is clicked.
        tabs.getTabAt(5).select();
        assertTrue(ParentApp.prefs.getBoolean("showbookmark", false));
        ListView list = page(screen, 1430);
        AppDriver.idleUntil(() -> list.getAdapter().getView(0, null, list).findViewById(R.id.ivbookmark).getVisibility() == View.VISIBLE);
        list.getAdapter().getView(1, null, list).findViewById(R.id.ivbookmark).performClick();
        // Row 1 of ang 1430 holds sid 24, and the click stores it under "sid".
        assertEquals("24", ParentApp.prefs.getString("sid", ""));

        tabs.getTabAt(6).select();
        Intent lariwar = shadowOf(screen).getNextStartedActivity();
        assertEquals(Lariwar.class.getName(), lariwar.getComponent().getClassName());
        // Tab 6 passes the current ang, 1430, and the screen's mode to Lariwar.
        assertEquals(1430, lariwar.getIntExtra("ang", 0));
        assertEquals("gurmukhi", lariwar.getStringExtra("mode"));

        tabs.getTabAt(0).select();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etAngNumber)).setText("1");
        AppDriver.click(dialog.findViewById(R.id.btgo));
        assertEquals(0, pager.getCurrentItem());
        // After going from ang 1430 to ang 1, tab 4 puts the pager back on item 1429.
        tabs.getTabAt(4).select();
        assertEquals(1429, pager.getCurrentItem());
    }

    @Test
    public void theLastPageIsKeptWhenSaveLastAngIsOn() throws Exception {
        Home home = AppDriver.home();
        // The activity is built here with its own controller rather than through Home, so it can
        // be driven through pause, stop and destroy.
        ActivityController<ReadByChoiceGHE> first = Robolectric.buildActivity(ReadByChoiceGHE.class,
                new Intent(home, ReadByChoiceGHE.class).putExtra("mode", "english")).setup();
        ((ViewPager) first.get().findViewById(R.id.pager)).setCurrentItem(1);
        first.pause().stop().destroy();
        // What gets saved is the pager item and not the ang number: item 1, which is ang 2, is
        // stored as 1.
        assertEquals(1, ParentApp.prefs.getInt("lastangfrag", 0));

        ReadByChoiceGHE again = AppDriver.openFromHome(home, 5, ReadByChoiceGHE.class);
        assertEquals(1, ((ViewPager) again.findViewById(R.id.pager)).getCurrentItem());
        // Reopening from Home restores item 1, whose page shows ang 2 with its 10 lines.
        assertEquals(10, page(again, 2).getAdapter().getCount());
    }
}
