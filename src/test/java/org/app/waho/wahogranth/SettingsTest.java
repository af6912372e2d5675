/*
 * Tests SettingsAct, opened from Home tab 7. Each of its four switches writes its pref as soon as
 * it changes, and a second instance built directly reads them back. The second test shows that
 * with "savelastang" off, ReadSGGS starts at ang 1 despite a stored "lastang" of 2. It also shows
 * that onPause does not overwrite the stored value.
 */
package org.app.waho.wahogranth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The four settings switches, kept and read by the screens, and the Read Me dialog. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Test
    public void switchesAreKeptAndReadMeShowsTheTypingHelp() throws Exception {
        Home home = AppDriver.home();
        ((TabLayout) home.findViewById(R.id.tablayoutmain)).getTabAt(7).select();
        SettingsAct settings = AppDriver.follow(home, SettingsAct.class);
        Switch bookmark = settings.findViewById(R.id.swshowbookmark);
        Switch alert = settings.findViewById(R.id.swalertbookmark);
        Switch saroop = settings.findViewById(R.id.swshowsaroop);
        Switch lastAng = settings.findViewById(R.id.swsavelastang);
        // By default bookmarks are off and saroop is on.
        assertFalse(bookmark.isChecked());
        assertTrue(saroop.isChecked());
        bookmark.setChecked(true);
        alert.setChecked(true);
        saroop.setChecked(false);
        lastAng.setChecked(false);
        // The settings layout's background is ParentApp.primaryColor.
        assertEquals(ParentApp.primaryColor, ((ColorDrawable) settings.findViewById(R.id.llsettingsact).getBackground()).getColor());
        // The prefs are read right after setChecked with no save step, so each switch writes on
        // change.
        assertTrue(ParentApp.prefs.getBoolean("showbookmark", false));
        assertTrue(ParentApp.prefs.getBoolean("alertbookmark", false));
        assertFalse(ParentApp.prefs.getBoolean("showsaroop", true));
        assertFalse(ParentApp.prefs.getBoolean("savelastang", true));

        // Built directly, not through Home, to show that a fresh instance sets its switches from
        // the prefs.
        SettingsAct again = org.robolectric.Robolectric.buildActivity(SettingsAct.class).setup().get();
        assertTrue(((Switch) again.findViewById(R.id.swshowbookmark)).isChecked());
        assertFalse(((Switch) again.findViewById(R.id.swsavelastang)).isChecked());

        // showDialog is called with a null view. The Read Me dialog must hold both the Gurmukhi
        // and the Hindi typing demo strings.
        again.showDialog(null);
        AlertDialog readMe = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Read Me...", org.robolectric.Shadows.shadowOf(readMe).getTitle().toString());
        String help = ((TextView) org.robolectric.Shadows.shadowOf(readMe).getView()).getText().toString();
        assertTrue(help.contains(settings.getString(R.string.type_demo)));
        assertTrue(help.contains(settings.getString(R.string.typedemohindi)));
    }

    @Test
    public void withSaveLastAngOffTheWholeGranthStartsAtAngOne() throws Exception {
        Home home = AppDriver.home();
        ParentApp.prefs.edit().putBoolean("savelastang", false).putInt("lastang", 2).commit();
        ReadSGGS screen = AppDriver.openFromHome(home, 8, ReadSGGS.class);
        ReadSggsTest.waitForAng(screen, 1);
        screen.onPause();
        // The screen is on ang 1, yet the stored 2 is still there after onPause.
        assertEquals(2, ParentApp.prefs.getInt("lastang", 0));
    }
}
