/*
 * Starts the app through its package launch intent, the way the launcher does. It checks the verse
 * the splash shows and the splash's handoff to Home, then prints Home's grid labels and tab texts.
 * AppDriver.pointContentAt must run before the splash is built. homeAfterSetup gives Home once
 * content setup has run, which the appdone3 and appdone4 prefs confirm.
 */
package org.app.waho.wahogranth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher opens the splash, which hands over to Home; prints what each shows. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherShowsVerseThenHome() throws Exception {
        AppDriver.pointContentAt("/sggsnewdb.db", "/hdb");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("org.app.waho.wahogranth");
        // The launch intent resolves to MainScreen, which setup takes through create, start and
        // resume.
        MainScreen splash = Robolectric.buildActivity(MainScreen.class, launch).setup().get();
        String verse = ((TextView) splash.findViewById(R.id.tv_loading)).getText().toString();
        System.out.println("MainScreen shows: " + verse);
        assertTrue(verse.startsWith("ਜਿਨਾ ਸਤਿਗੁਰੁ"));

        // Idling 1500 ms of looper time runs the splash's delayed step. The splash then finishes
        // and starts Home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Home.class.getName(), next.getComponent().getClassName());

        Home home = AppDriver.homeAfterSetup();
        GridView grid = home.findViewById(R.id.gv_home_items);
        TabLayout tabs = home.findViewById(R.id.tablayoutmain);
        StringBuilder shown = new StringBuilder("Home shows:");
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            shown.append("\n  grid ").append(i).append(": ").append(((Home.HomeItem) grid.getAdapter().getItem(i)).label);
        for (int i = 0; i < tabs.getTabCount(); i++)
            shown.append("\n  tab ").append(i).append(": ").append(tabs.getTabAt(i).getText() == null ? "(icon)" : tabs.getTabAt(i).getText());
        shown.append("\n  content set up: appdone3=").append(ParentApp.prefs.getBoolean("appdone3", false))
                .append(", appdone4=").append(ParentApp.prefs.getBoolean("appdone4", false));
        System.out.println(shown);
        // Home has 18 grid items and 8 tabs.
        assertEquals(18, grid.getAdapter().getCount());
        assertEquals(8, tabs.getTabCount());
        assertTrue(ParentApp.prefs.getBoolean("appdone3", false) && ParentApp.prefs.getBoolean("appdone4", false));
    }
}
