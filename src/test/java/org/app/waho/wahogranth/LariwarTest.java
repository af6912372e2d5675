/*
 * Exercises Lariwar and LariwarHindi, which load an ang's text off the main thread and post it
 * back, so every check waits with AppDriver.idleUntil on the ang label and the text. Lariwar opens
 * from Home items 10 to 12 in three scripts. Its lariwar switch joins the words, is kept as a
 * preference and carries over between them. LariwarHindi, item 13, reads line rows from hdb with
 * its own switches and kept ang. Lariwar in hindi mode takes its place while hdb is missing.
 */
package org.app.waho.wahogranth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Lariwar in three modes and the Hindi Veakheya from hdb. */
@RunWith(RobolectricTestRunner.class)
public class LariwarTest {
    /**
     * Waits until the label reads Ang number N and the text is not empty, then returns the text;
     * the label check keeps a previous ang's text from passing as the new one.
     */
    static String waitForText(Lariwar screen, int ang) throws Exception {
        TextView text = screen.findViewById(R.id.tvlariwar);
        AppDriver.idleUntil(() -> ("Ang number " + ang).contentEquals(((TextView) screen.findViewById(R.id.tvangnumber)).getText())
                && text.getText().length() > 0);
        return text.getText().toString();
    }

    /**
     * Fills the latest dialog, which must be the go-to dialog that particular(null) opened, and
     * clicks Go; click idles so the entered value is acted on.
     */
    static void goTo(String ang) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etAngNumber)).setText(ang);
        AppDriver.click(dialog.findViewById(R.id.btgo));
    }

    @Test
    public void angShowsAsOneBlockAndTheLariwarSwitchJoinsTheWords() throws Exception {
        Home home = AppDriver.home();
        Lariwar gurmukhi = AppDriver.openFromHome(home, 10, Lariwar.class);
        String text = waitForText(gurmukhi, 1);
        assertTrue(text.startsWith("ੴ ਸਤਿ ਨਾਮੁ ਕਰਤਾ ਪੁਰਖੁ"));
        // All of ang 1 is in one TextView, with its lines running on in the same text.
        assertTrue(text.contains("ਆਦਿ ਸਚੁ ਜੁਗਾਦਿ ਸਚੁ ॥ਹੈ ਭੀ ਸਚੁ"));

        ((Switch) gurmukhi.findViewById(R.id.swlariwar)).setChecked(true);
        // The switch writes the preference as soon as it changes.
        assertTrue(ParentApp.prefs.getBoolean("lariwar", false));
        // The old spaced text is still non-empty, so this wait for the spaces to go is needed
        // before waitForText can return the joined text.
        AppDriver.idleUntil(() -> !((TextView) gurmukhi.findViewById(R.id.tvlariwar)).getText().toString().contains(" "));
        assertTrue(waitForText(gurmukhi, 1).startsWith("ੴਸਤਿਨਾਮੁਕਰਤਾਪੁਰਖੁ"));

        // The step handlers take the clicked View and are called here with null.
        gurmukhi.next(null);
        assertTrue(waitForText(gurmukhi, 2).startsWith("ਗਾਵੈਕੋਤਾਣੁ"));
        gurmukhi.prev(null);
        waitForText(gurmukhi, 1);
        gurmukhi.particular(null);
        goTo("1430");
        // 1430 is the last ang the screen accepts.
        assertTrue(waitForText(gurmukhi, 1430).startsWith("ਮੁੰਦਾਵਣੀਮਹਲਾ੫॥"));

        Lariwar hindi = AppDriver.openFromHome(home, 11, Lariwar.class);
        // The switch state comes from the shared lariwar preference, so a newly opened Hindi
        // screen starts joined too.
        assertTrue(((Switch) hindi.findViewById(R.id.swlariwar)).isChecked());
        assertTrue(waitForText(hindi, 1).startsWith("इकओअंकारसतिनामु"));
        Lariwar english = AppDriver.openFromHome(home, 12, Lariwar.class);
        assertTrue(waitForText(english, 1).startsWith("IkOankaarSatNaam"));
    }

    @Test
    public void quickTapsShowOnlyTheLastAngAskedForAndCloseEveryCursor() throws Exception {
        Home home = AppDriver.home();
        Lariwar screen = AppDriver.openFromHome(home, 10, Lariwar.class);
        // Ang 1's text as first shown, to compare after the racing loads.
        String one = waitForText(screen, 1);
        // the load of ang 2 is held at its query until ang 1's load, asked for after it, is over
        CountDownLatch hold = new CountDownLatch(1);
        Thread[] loaders = new Thread[2];
        // The hook sees every query's SQL: the one ending angid=2 records its thread and blocks on
        // the latch, and any other records its thread and goes on.
        AtomicInteger open = AppDriver.reopenDatabase(home, sql -> {
            if (sql.endsWith("angid=2")) {
                loaders[0] = Thread.currentThread();
                try {
                    hold.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            } else {
                loaders[1] = Thread.currentThread();
            }
        });
        // next starts the ang 2 load, which stops at its query; the wait makes sure it got there
        // before prev.
        screen.next(null);
        AppDriver.idleUntil(() -> loaders[0] != null);
        screen.prev(null);
        // prev's load of ang 1 is allowed to finish completely while ang 2 is still held.
        AppDriver.idleUntil(() -> loaders[1] != null && !loaders[1].isAlive());
        // Releasing the older load, joining it and then idling runs whatever it posts; the checks
        // after show that its late ang 2 result is not shown and that both loads closed their
        // cursors.
        hold.countDown();
        loaders[0].join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ang number 1", ((TextView) screen.findViewById(R.id.tvangnumber)).getText().toString());
        assertEquals(one, ((TextView) screen.findViewById(R.id.tvlariwar)).getText().toString());
        assertEquals(0, open.get());
    }

    @Test
    public void angBoundsAndTheGoToDialog() throws Exception {
        Home home = AppDriver.home();
        Lariwar screen = AppDriver.openFromHome(home, 10, Lariwar.class);
        waitForText(screen, 1);
        // prev on ang 1 keeps ang 1.
        screen.prev(null);
        assertEquals(1, screen.angNumber);
        screen.particular(null);
        goTo("");
        // Empty input gets its own toast.
        assertEquals("Pleas enter an Ang number first...", ShadowToast.getTextOfLatestToast());
        goTo("0");
        // 0 is outside 1 to 1430 and is refused with the range in the toast.
        assertEquals("Please enter a valid ang number (1-1430).", ShadowToast.getTextOfLatestToast());
        goTo("1430");
        waitForText(screen, 1430);
        screen.next(null);
        // next on the last ang keeps 1430.
        assertEquals(1430, screen.angNumber);
    }

    /**
     * Waits on the label and on the row count, because rows for the new ang replace the old list
     * only when its load is done.
     */
    static void waitForHindi(LariwarHindi screen, int ang, int rows) throws Exception {
        TextView label = screen.findViewById(R.id.tvangnumber);
        AppDriver.idleUntil(() -> ("Ang number " + ang).contentEquals(label.getText()) && screen.shabads.size() == rows);
    }

    @Test
    public void hindiVeakheyaShowsHdbLinesKeepsSwitchesAndTheLastAng() throws Exception {
        Home home = AppDriver.home();
        LariwarHindi screen = AppDriver.openFromHome(home, 13, LariwarHindi.class);
        // Ang 1 has 3 rows in hdb and ang 2 has 2, making the 5 rows ContentSetupTest counts in
        // hindisggs.
        waitForHindi(screen, 1, 3);
        ListView list = screen.findViewById(R.id.lv_Shabads);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("आदि सचु जुगादि सचु ॥", ((TextView) row.findViewById(R.id.tvbani)).getText().toString());
        // By default the arath line shows and padarath is hidden.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvarath).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tvpadarath).getVisibility());

        // sw1 joins the words and is kept as sw11; sw3 shows padarath.
        screen.findViewById(R.id.sw1).performClick();
        screen.findViewById(R.id.sw3).performClick();
        assertTrue(ParentApp.prefs.getBoolean("sw11", false));
        // The row is rebuilt to see the switches' effect.
        row = list.getAdapter().getView(0, null, list);
        assertEquals("आदिसचुजुगादिसचु॥", ((TextView) row.findViewById(R.id.tvbani)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvpadarath).getVisibility());

        screen.next(null);
        waitForHindi(screen, 2, 2);
        screen.prev(null);
        waitForHindi(screen, 1, 3);
        screen.prev(null);
        // prev on ang 1 stays on ang 1.
        assertEquals(1, screen.angNumber);
        screen.particular(null);
        goTo("2");
        waitForHindi(screen, 2, 2);
        // Called directly so the current ang is written to lastang1 without going through the
        // activity controller.
        screen.onDestroy();
        assertEquals(2, ParentApp.prefs.getInt("lastang1", 0));

        // opened again from Home, it comes back to the kept ang with the kept switches
        LariwarHindi again = AppDriver.openFromHome(home, 13, LariwarHindi.class);
        assertEquals(2, again.angNumber);
        assertTrue(((Switch) again.findViewById(R.id.sw1)).isChecked());
        waitForHindi(again, 2, 2);
    }

    @Test
    public void beforeHdbIsThereHindiVeakheyaOpensLariwarInHindi() throws Exception {
        Home home = AppDriver.home();
        // With appdone4 false, hdb is treated as not in place, so item 13 opens Lariwar in hindi
        // mode instead.
        ParentApp.prefs.edit().putBoolean("appdone4", false).commit();
        Lariwar screen = AppDriver.openFromHome(home, 13, Lariwar.class);
        assertEquals("hindi", screen.mode);
        // and LariwarHindi itself falls back to it when its table is missing
        home.deleteDatabase("hdb");
        ActivityController<LariwarHindi> hindi = Robolectric.buildActivity(LariwarHindi.class,
                new Intent(home, LariwarHindi.class)).setup();
        // The screen finds its table missing, finishes and asks for Lariwar; idleUntil covers
        // finishing that comes after setup returns.
        AppDriver.idleUntil(() -> hindi.get().isFinishing());
        Intent fallback = shadowOf(hindi.get()).getNextStartedActivity();
        assertEquals(Lariwar.class.getName(), fallback.getComponent().getClassName());
        // The fallback carries a non-empty mode.
        assertFalse(fallback.getStringExtra("mode").isEmpty());
    }
}
