/*
 * Tests ReadSGGS, reached from an AllAngs grid cell or from Home cell 8 for the whole Granth. Its
 * title names the ang it shows, so waitForAng waits on the title after every step that changes the
 * ang, and only then reads panktis. The menu items mi_goto_ang and android.R.id.home step one ang
 * forward and back, mi_goto_ang_particular opens the go-to dialog, and onPause stores the ang
 * under "lastang".
 */
package org.app.waho.wahogranth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Read by ang, and read the whole Granth with its ang bounds and go-to dialog. */
@RunWith(RobolectricTestRunner.class)
public class ReadSggsTest {
    static void waitForAng(ReadSGGS screen, int ang) throws Exception {
        // contentEquals compares the title as a CharSequence, with no need for it to be a String.
        AppDriver.idleUntil(() -> ("Ang number " + ang).contentEquals(screen.getTitle()));
    }

    @Test
    public void tappingAnAngCellListsThatAngsLines() throws Exception {
        AllAngs angs = AppDriver.openFromHome(AppDriver.home(), 0, AllAngs.class);
        GridView grid = angs.findViewById(R.id.gv_angs);
        // There is one cell per ang and cells count from zero, so cell 1 opens ang 2, which has 10
        // lines.
        assertEquals(1430, grid.getAdapter().getCount());
        grid.getAdapter().getView(1, null, grid).performClick();
        ReadSGGS screen = AppDriver.follow(angs, ReadSGGS.class);
        waitForAng(screen, 2);
        assertEquals(10, screen.panktis.size());
        assertTrue(screen.panktis.get(0).getString("pankti").startsWith("ਗਾਵੈ ਕੋ ਤਾਣੁ"));
    }

    @Test
    public void wholeGranthStepsThroughAngsAndResumesTheLastOne() throws Exception {
        Home home = AppDriver.home();
        ReadSGGS screen = AppDriver.openFromHome(home, 8, ReadSGGS.class);
        waitForAng(screen, 1);
        // Ang 1 has 12 lines. mi_goto_ang moves to ang 2 and home moves back to ang 1.
        assertEquals(12, screen.panktis.size());
        shadowOf(screen).clickMenuItem(R.id.mi_goto_ang);
        waitForAng(screen, 2);
        shadowOf(screen).clickMenuItem(android.R.id.home);
        waitForAng(screen, 1);
        shadowOf(screen).clickMenuItem(R.id.mi_goto_ang);
        waitForAng(screen, 2);
        // onPause is called directly, so the saved ang can be checked without tearing the activity
        // down.
        screen.onPause();
        assertEquals(2, ParentApp.prefs.getInt("lastang", 0));

        ReadSGGS again = AppDriver.openFromHome(home, 8, ReadSGGS.class);
        waitForAng(again, 2);
        JSONObject first = again.panktis.get(0);
        // The second screen resumes at ang 2 instead of ang 1, and its first line is sid 13, right
        // after ang 1's 12 lines.
        assertEquals("13", first.getString("sid"));
    }

    @Test
    public void theNextAngsLinesReachTheListOnlyOnTheUiThread() throws Exception {
        ReadSGGS screen = AppDriver.openFromHome(AppDriver.home(), 8, ReadSGGS.class);
        waitForAng(screen, 1);
        shadowOf(screen).clickMenuItem(R.id.mi_goto_ang);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Idling once runs the click's UI work. The loop then sleeps while the looper stays idle,
        // which means until the loader has posted its task, or for at most 20 seconds.
        main.idle();
        // the loader posts to the UI thread once it has read the whole ang; a layout pass before
        // that must not find rows that the adapter was not told of
        long end = System.currentTimeMillis() + 20000;
        while (main.isIdle() && System.currentTimeMillis() < end) Thread.sleep(20);
        // The posted task has not run yet, so the list must still be empty.
        assertEquals(0, screen.panktis.size());
        // waitForAng runs the posted task, and that is when ang 2's 10 lines arrive.
        waitForAng(screen, 2);
        assertEquals(10, screen.panktis.size());
    }

    @Test
    public void angBoundsAndTheGoToDialog() throws Exception {
        ReadSGGS screen = AppDriver.openFromHome(AppDriver.home(), 8, ReadSGGS.class);
        waitForAng(screen, 1);
        // previous on ang 1 leaves the screen instead of going to ang 0
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
        // The screen finishes but its ang stays at 1.
        assertEquals(1, screen.ang);

        shadowOf(screen).clickMenuItem(R.id.mi_goto_ang_particular);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.etAngNumber);
        Button go = dialog.findViewById(R.id.btgo);
        go.performClick();
        // An empty field and an out-of-range number each show a toast and leave the dialog open.
        // The toast texts are compared exactly as the screen shows them.
        assertEquals("Pleas enter an Ang number first...", ShadowToast.getTextOfLatestToast());
        field.setText("1431");
        go.performClick();
        assertEquals("Please enter a valid ang number (1-1430).", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        field.setText("1430");
        go.performClick();
        // A number within 1 to 1430 closes the dialog and loads that ang; ang 1430 has 8 lines.
        assertTrue(!dialog.isShowing());
        waitForAng(screen, 1430);
        assertEquals(8, screen.panktis.size());
        // next on the last ang stays there
        shadowOf(screen).clickMenuItem(R.id.mi_goto_ang);
        // The check runs right after the click, and ang stays at 1430.
        assertEquals(1430, screen.ang);
    }
}
