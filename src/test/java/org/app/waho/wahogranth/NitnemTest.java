/*
 * Opens Gurbani Nitnem from Home item 9 and checks its 15 listed banis. Tapping Japji Sahib
 * reaches wvmain with the asset page loaded. The test then opens the asset path of every listed
 * item, so a missing file fails it.
 */
package org.app.waho.wahogranth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Gurbani Nitnem lists the banis and opens the chosen page from the assets. */
@RunWith(RobolectricTestRunner.class)
public class NitnemTest {
    @Test
    public void tappingABaniLoadsItsPage() throws Exception {
        GurbaniNitnem nitnem = AppDriver.openFromHome(AppDriver.home(), 9, GurbaniNitnem.class);
        ListView list = nitnem.findViewById(R.id.lvGurbaniNitnem);
        assertEquals(15, list.getAdapter().getCount());
        TextView title = list.getAdapter().getView(1, null, list).findViewById(R.id.tv_pankti_english);
        assertEquals("Japji Sahib", title.getText().toString());

        AppDriver.tap(list, 1);
        wvmain page = AppDriver.follow(nitnem, wvmain.class);
        WebView web = page.findViewById(R.id.wv_jantri);
        // The WebView gets an asset URL built from the item's path under wahogurbani.
        assertEquals("file:///android_asset/wahogurbani/japji_sahib.html", shadowOf(web).getLastLoadedUrl());
        // every listed page is there in the assets
        for (int i = 0; i < 15; i++)
            page.getAssets().open("wahogurbani/" + nitnem.items.get(i).getString("path")).close();
    }
}
