/*
 * Opens a line's PanktiDetails by tapping a row on ReadSGGS and checks its four text fields. It
 * steps by sid with next and prev, and stops at both ends with every cursor closed. It also checks
 * the hand-off to LariwarHindi with the ang as a string extra, and switches that hide a field and
 * are kept as preferences.
 */
package org.app.waho.wahogranth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A line's details, its switches, stepping by sid and the way to LariwarHindi. */
@RunWith(RobolectricTestRunner.class)
public class PanktiDetailsTest {
    static String text(PanktiDetails details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    /**
     * Writing lastang before opening Home item 8 makes ReadSGGS start at that ang; a click on the
     * row view then starts PanktiDetails.
     */
    static PanktiDetails openLine(Home home, int ang, int row) throws Exception {
        ParentApp.prefs.edit().putInt("lastang", ang).commit();
        ReadSGGS screen = AppDriver.openFromHome(home, 8, ReadSGGS.class);
        ReadSggsTest.waitForAng(screen, ang);
        ListView list = screen.findViewById(R.id.lv_Shabads);
        list.getAdapter().getView(row, null, list).performClick();
        return AppDriver.follow(screen, PanktiDetails.class);
    }

    @Test
    public void tappedLineShowsItsTranslationsAndStepsBySid() throws Exception {
        Home home = AppDriver.home();
        PanktiDetails details = openLine(home, 1, 2);
        assertEquals("Ang 1", details.getTitle().toString());
        assertEquals("ਆਦਿ ਸਚੁ ਜੁਗਾਦਿ ਸਚੁ ॥", text(details, R.id.tv_pankti));
        assertEquals("Aad Sach Jugaad Sach", text(details, R.id.tv_pankti_english));
        assertEquals("आदि सचु जुगादि सचु ॥", text(details, R.id.tv_pankti_hindi));
        assertEquals("True in the beginning, true throughout the ages.", text(details, R.id.tv_panktiEM));

        // next moves from sid 3 to sid 4, and the two prev calls below land on sid 2, row 1 of ang
        // 1.
        details.next(null);
        assertEquals("ਹੈ ਭੀ ਸਚੁ ਨਾਨਕ ਹੋਸੀ ਭੀ ਸਚੁ ॥੧॥", text(details, R.id.tv_pankti));
        details.prev(null);
        details.prev(null);
        assertEquals("॥ ਜਪੁ ॥", text(details, R.id.tv_pankti));

        details.openlariwarhindi(null);
        Intent hindi = org.robolectric.Shadows.shadowOf(details).getNextStartedActivity();
        assertEquals(LariwarHindi.class.getName(), hindi.getComponent().getClassName());
        // The ang goes over as the string 1, not an int.
        assertEquals("1", hindi.getStringExtra("ang"));
    }

    @Test
    public void previousOnTheFirstLineAndNextOnTheLastStayPutAndCloseTheirCursors() throws Exception {
        Home home = AppDriver.home();
        PanktiDetails first = openLine(home, 1, 0);
        // A no-op hook: the reopened database is only used to count the cursors the following prev
        // and next leave open.
        AtomicInteger open = AppDriver.reopenDatabase(home, sql -> { });
        first.prev(null);
        // prev on sid 1, the first line, stays there.
        assertEquals("1", first.currentPankti.getString("sid"));
        first.next(null);
        assertEquals("2", first.currentPankti.getString("sid"));
        // Zero open cursors, including the query behind the refused prev.
        assertEquals(0, open.get());
        // Row 7 of ang 1430 is sid 30, the last of the 30 rows in appsggs, so next stays on it.
        PanktiDetails last = openLine(home, 1430, 7);
        last.next(null);
        assertEquals("30", last.currentPankti.getString("sid"));
    }

    @Test
    public void switchesHideFieldsAndAreKept() throws Exception {
        PanktiDetails details = openLine(AppDriver.home(), 1, 0);
        Switch hindi = details.findViewById(R.id.sw4);
        hindi.performClick();
        assertEquals(View.GONE, details.findViewById(R.id.tv_pankti_hindi).getVisibility());
        // Read with default true, so false shows the switch wrote its key.
        assertFalse(ParentApp.prefs.getBoolean("sw4", true));

        // A new screen from the same intent reads the kept switch and hides the field again.
        PanktiDetails again = Robolectric.buildActivity(PanktiDetails.class, details.getIntent()).setup().get();
        assertFalse(((Switch) again.findViewById(R.id.sw4)).isChecked());
        assertEquals(View.GONE, again.findViewById(R.id.tv_pankti_hindi).getVisibility());
    }
}
