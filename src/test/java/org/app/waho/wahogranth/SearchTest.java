/*
 * Tests the three search screens: SearchShabadByEnglish with a text box, and
 * SearchShabadByGurmukhiAndHindi with an on-screen key grid, opened from Home cells 3 and 4.
 * Searches finish asynchronously and store their query in a pref: "lastsearch",
 * "lastsearchGurmukhi" or "lastsearchHindi". The tests wait on that pref before reading results.
 * Tapping a result opens RandomAndFromSearch on that sid, and on reopening, a screen restores its
 * stored query with a toast.
 */
package org.app.waho.wahogranth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Search by the first letters of each word in English, Gurmukhi and Hindi. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Joins the row sids with single spaces, so a result set compares as one string such as "13 14
     * 15 16"; an empty list gives "".
     */
    static String sids(java.util.List<JSONObject> rows) throws Exception {
        StringBuilder s = new StringBuilder();
        for (JSONObject row : rows) s.append(row.getString("sid")).append(' ');
        return s.toString().trim();
    }

    @Test
    public void englishLettersListMatchesAndOpenTheShabad() throws Exception {
        Home home = AppDriver.home();
        ParentApp.prefs.edit().putBoolean("showbookmark", true).commit();
        SearchShabadByEnglish search = AppDriver.openFromHome(home, 2, SearchShabadByEnglish.class);
        EditText box = search.findViewById(R.id.etTextToBeSearched);
        box.setText("gk");
        // The query is stored upper-cased, so typing "gk" is waited on as "GK". It finds sids 13
        // to 16.
        AppDriver.idleUntil(() -> "GK".equals(ParentApp.prefs.getString("lastsearch", "")));
        assertEquals("13 14 15 16", sids(search.results));

        ListView list = search.findViewById(R.id.lv_Searched_Shabads);
        // The icon on row 1 stores that row's sid, 14.
        BookmarkTest.bookmarkIcon(list, 1).performClick();
        assertEquals("14", ParentApp.prefs.getString("sid", ""));
        // Row 2 is sid 15. The opened screen starts with currentSid at 15 and lists it first.
        AppDriver.tap(list, 2);
        RandomAndFromSearch shabad = AppDriver.follow(search, RandomAndFromSearch.class);
        assertEquals(15, shabad.currentSid);
        RandomShabadTest.waitForRows(shabad);
        assertEquals("15", shabad.items.get(0).getString("sid"));

        // the last search comes back when the screen opens again
        SearchShabadByEnglish again = AppDriver.openFromHome(home, 2, SearchShabadByEnglish.class);
        assertEquals("GK", ((EditText) again.findViewById(R.id.etTextToBeSearched)).getText().toString());
        assertEquals("Your previous search was GK", ShadowToast.getTextOfLatestToast());
        // The restored query is searched again and gives the same four rows.
        AppDriver.idleUntil(() -> again.results.size() == 4);
    }

    @Test
    public void englishSearchNeedsTwoLettersAndSaysWhenNothingMatches() throws Exception {
        SearchShabadByEnglish search = AppDriver.openFromHome(AppDriver.home(), 2, SearchShabadByEnglish.class);
        EditText box = search.findViewById(R.id.etTextToBeSearched);
        box.setText("h");
        // A single letter gives no results. The test sleeps and then idles the main looper so any
        // pending work runs, and the list stays empty.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(search.results.isEmpty());
        box.setText("s s");
        // Spaces are dropped, so "s s" is searched and stored as "SS", which finds sids 5, 8, 17
        // and 24.
        AppDriver.idleUntil(() -> "SS".equals(ParentApp.prefs.getString("lastsearch", "")));
        assertEquals("5 8 17 24", sids(search.results));
        box.setText("xz");
        AppDriver.idleUntil(() -> "XZ".equals(ParentApp.prefs.getString("lastsearch", "")));
        assertTrue(search.results.isEmpty());
        // A query with no match empties the results and shows a toast.
        assertEquals("Shabad not Found,Please refine your search...", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Finds the key whose "char" code point equals the letter and clicks a view built for that
     * position. A letter that is not on the keyboard fails the test instead of being skipped.
     */
    static void press(SearchShabadByGurmukhiAndHindi search, int codePoint) throws Exception {
        GridView keys = search.findViewById(R.id.gv_kb);
        for (int i = 0; i < search.keyItems.size(); i++)
            if (search.keyItems.get(i).getInt("char") == codePoint) {
                keys.getAdapter().getView(i, null, keys).performClick();
                return;
            }
        throw new AssertionError("no key " + (char) codePoint);
    }

    @Test
    public void gurmukhiKeyboardTypesDeletesAndFindsLines() throws Exception {
        Home home = AppDriver.home();
        SearchShabadByGurmukhiAndHindi search = AppDriver.openFromHome(home, 3, SearchShabadByGurmukhiAndHindi.class);
        // The Gurmukhi keyboard has 35 keys.
        assertEquals(35, search.keyItems.size());
        TextView field = search.findViewById(R.id.tv_shabad_to_be_search);
        press(search, 'ਗ');
        press(search, 'ਕ');
        assertEquals("ਗਕ", field.getText().toString());
        // The field shows the letters as typed, while query holds a Latin form, so ਗਕ becomes
        // "GK".
        assertEquals("GK", search.query);
        press(search, 'ਤ');
        // This screen stores the typed letters themselves, not the Latin query, and three letters
        // find only sid 13.
        AppDriver.idleUntil(() -> "ਗਕਤ".equals(ParentApp.prefs.getString("lastsearchGurmukhi", "")));
        assertEquals("13", sids(searchResults(search)));
        ListView list = search.findViewById(R.id.lv_live_data);
        // A row shows the line, its ang in brackets and a dashed line.
        assertEquals("ਗਾਵੈ ਕੋ ਤਾਣੁ ਹੋਵੈ ਕਿਸੈ ਤਾਣੁ ॥\n (Ang number 2)\n----------------------------",
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_pankti)).getText().toString());

        // a letter more that nothing matches empties the list
        press(search, 'ਯ');
        AppDriver.idleUntil(() -> "ਗਕਤਯ".equals(ParentApp.prefs.getString("lastsearchGurmukhi", "")));
        assertEquals("Shabad not Found,Please refine your search...", ShadowToast.getTextOfLatestToast());
        // list.getCount reads the ListView itself, so this checks that the view was told the list
        // is now empty.
        assertEquals(0, list.getCount());
        search.findViewById(R.id.iv_delete_char).performClick();
        AppDriver.idleUntil(() -> "ਗਕਤ".equals(ParentApp.prefs.getString("lastsearchGurmukhi", "")));
        assertEquals(1, list.getCount());

        // a tap deletes one letter and searches again, a long press clears all
        search.findViewById(R.id.iv_delete_char).performClick();
        // A tap updates both query and field at once, with no wait.
        assertEquals("GK", search.query);
        assertEquals("ਗਕ", field.getText().toString());
        // A long press clears the query and leaves no results.
        search.findViewById(R.id.iv_delete_char).performLongClick();
        assertEquals("", search.query);
        assertTrue(searchResults(search).isEmpty());

        press(search, 'ਗ');
        press(search, 'ਕ');
        press(search, 'ਗ');
        AppDriver.idleUntil(() -> "ਗਕਗ".equals(ParentApp.prefs.getString("lastsearchGurmukhi", "")));
        // ਗਕਗ finds only sid 15, and tapping it opens that shabad.
        assertEquals("15", sids(searchResults(search)));
        AppDriver.tap(list, 0);
        RandomAndFromSearch shabad = AppDriver.follow(search, RandomAndFromSearch.class);
        assertEquals(15, shabad.currentSid);
    }

    /**
     * Reads the results from the list adapter, since this screen's rows are checked through its
     * ListView.
     */
    static java.util.List<JSONObject> searchResults(SearchShabadByGurmukhiAndHindi search) {
        ListView list = search.findViewById(R.id.lv_live_data);
        java.util.List<JSONObject> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add((JSONObject) list.getAdapter().getItem(i));
        return rows;
    }

    @Test
    public void hindiKeyboardKeepsItsOwnLastSearch() throws Exception {
        Home home = AppDriver.home();
        // A Gurmukhi last search is stored first, to show that the Hindi screen neither reads it
        // nor overwrites it.
        ParentApp.prefs.edit().putString("lastsearchGurmukhi", "ਗਕ").commit();
        SearchShabadByGurmukhiAndHindi search = AppDriver.openFromHome(home, 4, SearchShabadByGurmukhiAndHindi.class);
        assertEquals(35, search.keyItems.size());
        press(search, 'स');
        press(search, 'स');
        shadowOf(Looper.getMainLooper()).idle();
        // Two letters give no rows, while a third, ल, finds sid 8.
        assertTrue(searchResults(search).isEmpty());
        press(search, 'ल');
        AppDriver.idleUntil(() -> "ससल".equals(ParentApp.prefs.getString("lastsearchHindi", "")));
        assertEquals("8", sids(searchResults(search)));
        ListView list = search.findViewById(R.id.lv_live_data);
        // Hindi rows are plain TextViews, so the row view itself is cast.
        assertTrue(((TextView) list.getAdapter().getView(0, null, list)).getText().toString().startsWith("सहस सिआणपा"));
        assertEquals("ਗਕ", ParentApp.prefs.getString("lastsearchGurmukhi", ""));

        SearchShabadByGurmukhiAndHindi again = AppDriver.openFromHome(home, 4, SearchShabadByGurmukhiAndHindi.class);
        // The reopened Hindi screen greets with its own last query and not the Gurmukhi one.
        assertEquals("Your previous search was ससल", ShadowToast.getTextOfLatestToast());
    }
}
