/*
 * Drives Home's colour tab, font-size tab, options menu and store tiles. Tab 0 opens a colour
 * dialog whose picks only preview until saved. Saving writes the colours to ParentApp, to
 * preferences and as a JSON row in the colors table, and the app bars repaint. Tab 1 stores a font
 * size that Lariwar applies. Each menu item or store tile starts an intent, which the test pops
 * with getNextStartedActivity and checks.
 */
package org.app.waho.wahogranth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The colour and font dialogs on Home's tabs, the Home menu and the store links. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsAndMenuTest {
    /**
     * Works only for views whose background is a plain ColorDrawable, as the app bars, grid and
     * preview here are.
     */
    static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /**
     * Selecting the tab shows a dialog at once, and the latest dialog is taken to be that one.
     */
    static Dialog openTab(Home home, int tab) {
        ((TabLayout) home.findViewById(R.id.tablayoutmain)).getTabAt(tab).select();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void colourDialogPicksUndoesSavesAndAppliesColours() throws Exception {
        Home home = AppDriver.home();
        Dialog dialog = openTab(home, 0);
        TextView preview = dialog.findViewById(R.id.tvcolor);
        // The saved-colours grid stays hidden while the colors table is empty.
        assertEquals(View.GONE, dialog.findViewById(R.id.lvcolors).getVisibility());
        dialog.findViewById(R.id.btimage).performClick();
        // The colour from the first pick; the second pick changes the preview, and undo must bring
        // this one back.
        int first = background(preview);
        dialog.findViewById(R.id.btimage).performClick();
        dialog.findViewById(R.id.btundo).performClick();
        assertEquals(first, background(preview));
        // undo before the first pick keeps the preview
        dialog.findViewById(R.id.btundo).performClick();
        assertEquals(first, background(preview));

        ((CheckBox) dialog.findViewById(R.id.cbcolorwhite)).setChecked(true);
        // The white checkbox turns the preview text white at once.
        assertEquals(Color.WHITE, preview.getCurrentTextColor());
        dialog.findViewById(R.id.btforeground).performClick();
        // Picking a foreground colour is refused while the white checkbox is ticked.
        assertEquals("Please unselect below checkbox", ShadowToast.getTextOfLatestToast());
        ((CheckBox) dialog.findViewById(R.id.cbbackimage)).setChecked(false);
        // Read with default true, so false shows that unchecking the box wrote the key.
        assertFalse(ParentApp.prefs.getBoolean("showsaroop", true));

        dialog.findViewById(R.id.tvsave).performClick();
        assertFalse(dialog.isShowing());
        // Saving puts the background colour in ParentApp.primaryColor, in the color preference and
        // in the JSON under key color, and the text colour in color1.
        assertEquals(first, ParentApp.primaryColor);
        assertEquals(first, ParentApp.prefs.getInt("color", 0));
        assertEquals(Color.WHITE, ParentApp.prefs.getInt("color1", 0));
        Cursor saved = ParentApp.database.rawQuery("select colorvalue from colors", null);
        assertTrue(saved.moveToFirst());
        assertEquals(first, new JSONObject(saved.getString(0)).getInt("color"));
        saved.close();
        // Home's bar is repainted, and AllAngs, opened from item 0 after the save, takes the
        // colour for its bar and grid.
        assertEquals(first, background(home.findViewById(R.id.appbarmain)));
        AllAngs angs = AppDriver.openFromHome(home, 0, AllAngs.class);
        assertEquals(first, background(angs.findViewById(R.id.appbarmain)));
        assertEquals(first, background(angs.findViewById(R.id.gv_angs)));

        // saving the same pair again adds no row, and the saved pair is offered next time
        openTab(home, 0).findViewById(R.id.tvsave).performClick();
        Dialog again = openTab(home, 0);
        GridView savedGrid = again.findViewById(R.id.lvcolors);
        // One row only, though the same pair was saved twice.
        assertEquals(1, savedGrid.getAdapter().getCount());
        TextView againPreview = again.findViewById(R.id.tvcolor);
        // A fresh pick moves the preview off the saved colour, so tapping the swatch is what
        // brings it back.
        again.findViewById(R.id.btimage).performClick();
        savedGrid.getAdapter().getView(0, null, savedGrid).findViewById(R.id.bt_alphabet).performClick();
        assertEquals(first, background(againPreview));
    }

    @Test
    public void fontSizeIsKeptAndUsedByTheReadingScreens() throws Exception {
        Home home = AppDriver.home();
        Dialog dialog = openTab(home, 1);
        ((RadioGroup) dialog.findViewById(R.id.rbg)).check(R.id.rblarge);
        // Checking the radio button alone triggers the change, and the preference keeps the
        // lower-case name.
        assertEquals("Font size changed to LARGE", ShadowToast.getTextOfLatestToast());
        assertEquals("large", ParentApp.prefs.getString("fontsize", ""));
        Lariwar lariwar = AppDriver.openFromHome(home, 10, Lariwar.class);
        // Expected pixels are largeTextSize in sp converted with Lariwar's display metrics,
        // compared within 0.01 for float rounding.
        float large = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, ParentApp.largeTextSize,
                lariwar.getResources().getDisplayMetrics());
        assertEquals(large, ((TextView) lariwar.findViewById(R.id.tvlariwar)).getTextSize(), 0.01);
    }

    /**
     * Pops the next queued start request, so each call sees a different one.
     */
    static Intent next(Home home) {
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void menuAndStoreItemsHandTheirIntentsOn() throws Exception {
        Home home = AppDriver.home();
        shadowOf(home).clickMenuItem(R.id.mi_share_it_lk);
        // The started intent is a chooser, and the send intent sits inside it as EXTRA_INTENT.
        Intent share = next(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is ParentApp.shareMessage followed by the app's package name.
        assertEquals(ParentApp.shareMessage + "org.app.waho.wahogranth", share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(home).clickMenuItem(R.id.mi_about_us_lk);
        Dialog about = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.about_app), ((TextView) about.findViewById(android.R.id.message)).getText().toString());

        shadowOf(home).clickMenuItem(R.id.mi_rate_us_lk);
        assertEquals("https://play.google.com/store/apps/details?id=org.app.waho.wahogranth", next(home).getDataString());
        shadowOf(home).clickMenuItem(R.id.mi_feedback_lk);
        Intent mail = next(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("message/rfc822", mail.getType());
        // The mail body ends with the err: COF marker.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("err: COF"));
        shadowOf(home).clickMenuItem(R.id.mi_other_apps);
        String developer = next(home).getDataString();
        // Kept to check that tile 17 opens the same developer page as this menu item.
        assertTrue(developer.startsWith("https://play.google.com/store/apps/developer?id="));

        GridView grid = home.findViewById(R.id.gv_home_items);
        AppDriver.tap(grid, 14);
        // Tiles 14 and 15 open store pages of other packages, not screens of this app.
        assertEquals("https://play.google.com/store/apps/details?id=org.live.kirtan.wahowahobani", next(home).getDataString());
        AppDriver.tap(grid, 15);
        assertEquals("https://play.google.com/store/apps/details?id=waho.app.videos.kirtantube", next(home).getDataString());
        AppDriver.tap(grid, 17);
        assertEquals(developer, next(home).getDataString());
    }
}
