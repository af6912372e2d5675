/*
 * Shows 1430 angs as swipeable full-screen pages, one AngFragment per page; each page loads the
 * appsggs rows whose angid is its index plus one on a background thread and lists them through
 * PanktiAdapter, styled by the intent's "mode" extra. A tab strip opens an ang-number dialog or
 * the search and Lariwar screens, jumps to the stored bookmark, or toggles the bookmark icons.
 * State is shared through static fields and preferences: the activity sets mode, tabLayout and
 * bookmarkPosition, which the fragments read, and the single bookmark is the row sid kept under
 * "sid". Calling notifyDataSetChanged on the pager adapter rebuilds every live page, which is how
 * preference changes and bookmark jumps reach pages already shown.
 */
package org.app.waho.wahogranth;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Hosts the pager and tab strip. The nested fragment and adapters read the static fields below, so
 * those fields hold one value for the whole process rather than one per activity instance.
 */
public class ReadByChoiceGHE extends android.support.v7.app.AppCompatActivity {
    private ViewPager pager;
    private PagerAdapter pagerAdapter;
    /**
     * Last toast from showToast, kept so the next one can cancel it instead of queueing behind it.
     */
    Toast toast ;
    /**
     * Display mode from the launching intent, read by PanktiAdapter for every row and passed on to
     * Lariwar; the values tested are gurmukhiV, gurmukhiE, gurmukhi, hindi and english.
     */
    static String mode;
    /**
     * Row index in a freshly loaded bookmark page to scroll to, or -1 for none; written by loadAng
     * on a worker thread and consumed and reset on the UI thread.
     */
    static int bookmarkPosition = -1;
    /**
     * Static so the static AngFragment can ask which tab is selected when it loads.
     */
    static TabLayout tabLayout ;
    /**
     * Ang number of the bookmarked row as text from the database; openBookmark resets it first, so
     * an empty value means no bookmark was found.
     */
    String bookmarkAng = "";
    /**
     * Holds the fragment most recently created by AngPagerAdapter.getItem; because the pager also
     * builds neighbouring pages, this is not necessarily the page on screen.
     */
    AngFragment angFragment ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, otherwise the window
        // rejects the request.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_fbact);
        ParentApp.showToast("Swipe left/right",ReadByChoiceGHE.this);
        mode = getIntent().getStringExtra("mode");

        // finish only schedules the close, so the setup below still runs in this call.
        if (mode==null){
            finish();
        }

        pager = findViewById(R.id.pager);
        // The adapter is set before setCurrentItem so the restored index falls within its 1430
        // pages.
        pagerAdapter = new AngPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        // The page kept in onDestroy opens again when "savelastang" is on.
        if (ParentApp.prefs.getBoolean("savelastang",true))
            pager.setCurrentItem(ParentApp.prefs.getInt("lastangfrag",0));
        // Passing true reverses the drawing order so that pages to the left draw over pages to the
        // right; the sliding page then covers the page that ZoomPageTransformer holds in place
        // behind it.
        pager.setPageTransformer(true, new ZoomPageTransformer());
        tabLayout = findViewById(R.id.tablayoutmain);
        // Tab order matters: handleTabSelect dispatches on positions 0 to 6, and loadAng and the
        // bookmark dialog both refer to position 4 as Go to Bookmark.
        tabLayout.addTab(tabLayout.newTab().setText("Go to Ang"));
        tabLayout.addTab(tabLayout.newTab().setText("Search Gurmukhi"));
        tabLayout.addTab(tabLayout.newTab().setText("Search Hindi"));
        tabLayout.addTab(tabLayout.newTab().setText("Search English"));
        tabLayout.addTab(tabLayout.newTab().setText("Go to Bookmark"));
        tabLayout.addTab(tabLayout.newTab().setText("Toggle Bookmark"));
        tabLayout.addTab(tabLayout.newTab().setText("View as Lariwar"));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
               handleTabSelect(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselection goes to the same handler, so tapping an action tab that is already
                // selected, such as Toggle Bookmark twice in a row, still runs its action.
                handleTabSelect(tab);
            }
        });



    }

    /**
     * Maps a tab index to its action; the positions must match the order in which onCreate adds
     * the tabs, and any index outside 0 to 6 does nothing.
     */
    private void handleTabSelect(TabLayout.Tab tab){
        if (tab.getPosition()==0){
            changePage(null);
        }else if (tab.getPosition()==1){
            // Gurmukhi and Hindi search share one activity, told apart only by the mode extra.
            Intent intent = new Intent(ReadByChoiceGHE.this,SearchShabadByGurmukhiAndHindi.class).putExtra("mode","gurmukhi");
            startActivity(intent);
        }else if (tab.getPosition()==2){
            Intent intent = new Intent(ReadByChoiceGHE.this,SearchShabadByGurmukhiAndHindi.class).putExtra("mode","hindi");
            startActivity(intent);
        }else if (tab.getPosition()==3){
            Intent intent = new Intent(ReadByChoiceGHE.this,SearchShabadByEnglish.class);
            startActivity(intent);
        }
        else if (tab.getPosition()==4){
           // Clearing the row index first keeps a stale value from an earlier load from scrolling
           // the new page; loadAng sets it again when the bookmark page loads while this tab is
           // selected.
           bookmarkPosition = -1;

            openBookmark();
        }
        else if (tab.getPosition()==5){
            // Flips the showbookmark preference (default off); commit writes it synchronously, so
            // the fragments rebuilt just after it read the new value.
            boolean showBookmark = ParentApp.prefs.getBoolean("showbookmark",false);
            if (showBookmark){
                ParentApp.prefs.edit().putBoolean("showbookmark",false).commit();
            }else {
                ParentApp.prefs.edit().putBoolean("showbookmark",true).commit();
            }
                // Rebuilds every live page because getItemPosition returns POSITION_NONE; each new
                // fragment reads showbookmark in onCreateView, so the icons appear or disappear
                // without reopening the screen.
                pagerAdapter.notifyDataSetChanged();

        }
        else if (tab.getPosition()==6){
            // Pager indexes start at 0 and ang numbers at 1, so index 4 opens Lariwar at ang 5 in
            // the same mode.
            int currentAngIndex = pager.getCurrentItem();
            Intent intent = new Intent(ReadByChoiceGHE.this,Lariwar.class).putExtra("ang",currentAngIndex+1).putExtra("mode",mode);
           startActivity(intent);
        }


    }

    /**
     * Replaces any toast still on screen, so repeated bookmark messages don't pile up; each one is
     * shown long and centred.
     */
    private void showToast(String text) {
        if(toast != null)
            toast.cancel();
        toast = Toast.makeText(ReadByChoiceGHE.this,text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        boolean saveLastAng = ParentApp.prefs.getBoolean("savelastang",true);

        // saving the current Ang index
        if (pager!=null){
            // Saving uses the same savelastang default of true as onCreate, so turning the
            // preference off both stops storing the page and stops restoring it.
            if (saveLastAng){
                ParentApp.prefs.edit().putInt("lastangfrag",pager.getCurrentItem()).commit();
            }
        }
    }

    /**
     * Looks up the stored sid in appsggs, shows that row's text in a toast and brings its ang into
     * view; the row itself is scrolled to later by loadAng and its UI post. Any failure, such as a
     * query error from the stored text or a non-numeric angid, is caught and ends the method
     * quietly.
     */
    private void openBookmark(){
        try {
            bookmarkAng = "";
            String searchText = ParentApp.prefs.getString("sid", "");
            if (!searchText.equalsIgnoreCase("")) {
                // The sid is placed into the SQL as text, so it is expected to be a plain row id;
                // only the first matching row is used.
                Cursor cursor = ParentApp.database.rawQuery("select *from appsggs where sid=" + searchText, null);
                if (cursor.moveToNext()) {
                    bookmarkAng = cursor.getString(cursor.getColumnIndex("angid"));
                    // Strips commas, semicolons, exclamation and question marks and the letters X
                    // and x for display, the same way loadAng cleans the list text.
                    String panktiShort = cursor.getString(cursor.getColumnIndex("angpankti")).replace(",", "").
                            replace(";", "").replace("!", "").replace("X", "").replace("x", "").replace("?", "");
                    showToast("Bookmark is \n\n\"" + panktiShort + "\"");
                }
                cursor.close();
            }
            if (!bookmarkAng.equalsIgnoreCase("")) {
                // An angid of "12" gives page index 11; trim allows stray spaces around the stored
                // number.
                boolean isSameData = (pager.getCurrentItem() == Integer.parseInt(bookmarkAng.trim()) - 1);
                // If the bookmark is on the page already shown, the pager is not moved and
                // pagerAdapter.notifyDataSetChanged() is called instead.
                if (isSameData) {
                    // Rebuilding the current page reloads it while tab 4 is selected, which is how
                    // that page's row index gets recorded.
                    pagerAdapter.notifyDataSetChanged();
                } else {
                    // If the target page has to be created, its loadAng runs while tab 4 is still
                    // selected and records the row to scroll to.
                    pager.setCurrentItem(Integer.parseInt(bookmarkAng.trim()) - 1, true);
                }
            } else {
                // The same message appears whether no sid is stored or the stored sid matches no
                // row.
                showToast("No Bookmark found...");
            }
        } catch (Exception e) {

    }

    }
    /**
     * Paints the tab strip and, from Lollipop on, the status bar with the app colours; any
     * exception, for example from an unset tabLayout, is swallowed.
     */
    private void applyColors() {

        try {
            tabLayout.setBackgroundColor(ParentApp.secondaryColor);
            tabLayout.setSelectedTabIndicatorColor(ParentApp.primaryColor);
            tabLayout.setTabTextColors(ParentApp.primaryColor, ParentApp.primaryColor);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                // setStatusBarColor only takes effect when the window draws the system bar
                // backgrounds, which is why this flag is added first.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ParentApp.primaryColor);
            }
        }catch (Exception e){

        }

    }

    /**
     * Positions are relative to the centred page: 0 is on screen, -1 is one page to the left and 1
     * is one page to the right. Pages at or left of centre move normally, while a page coming in
     * from the right stays put, fades in and grows from 75% to full size.
     */
    public class ZoomPageTransformer implements ViewPager.PageTransformer{

        public void transformPage(View view, float position){
            int pageWidth = view.getWidth();

            // Pages more than one width away are fully hidden.
            if (position<-1){
                view.setAlpha(0);
            }else if (position<=0){
                view.setAlpha(1);
                view.setTranslationX(0);
                view.setScaleX(1);
                view.setScaleY(1);
            }else if (position<=1){
                // At position 0.5: alpha is 0.5, the translation of minus half a width cancels the
                // pager's own half-page offset, and the scale is (1-0.5)*0.25+0.75 = 0.875.
                view.setAlpha(1-position);
                view.setTranslationX(pageWidth*-position);
                float scaleFactor = (1-Math.abs(position))*0.25f+0.75f;
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
            }else {
                view.setAlpha(0);
            }
        }

    }

    @Override
    protected void onResume() {

        super.onResume();
        // Runs on each return to the screen, so colour changes made elsewhere show up here; with
        // showsaroop off (default on), the pager gets the primary colour as its background.
        if (!ParentApp.prefs.getBoolean("showsaroop",true)){

            pager.setBackgroundColor(ParentApp.primaryColor);

        }
        applyColors();
    }

    /**
     * Shows a dialog asking for an ang number and animates the pager to that page; the dialog
     * stays open until a valid number is entered or Cancel is pressed.
     */
    public void changePage(View view) {
        try {
            final Dialog dialog = new Dialog(ReadByChoiceGHE.this);
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.enter_ang_number,null);
            dialogView.setBackgroundColor(ParentApp.primaryColor);
            dialog.setContentView(dialogView);
            dialog.setTitle("Go to Specific Ang Number.");
            final EditText etText = dialog.findViewById(R.id.etAngNumber);
            Button btCancel = dialog.findViewById(R.id.btcancel);
            Button btGo = dialog.findViewById(R.id.btgo);

            btCancel.setBackgroundColor(ParentApp.secondaryColor);
            btGo.setBackgroundColor(ParentApp.secondaryColor);
            btGo.setTextColor(ParentApp.primaryColor);
            btCancel.setTextColor(ParentApp.primaryColor);

            try {
                // Rounded white backgrounds apply only when the button background is a
                // GradientDrawable; otherwise the cast throws, and the catch leaves the flat
                // secondary colour set above.
                GradientDrawable gd1 = (GradientDrawable) btCancel.getBackground();
                gd1.setCornerRadius(5);
                gd1.setColor(getResources().getColor(R.color.colorWhite));
                GradientDrawable gd = (GradientDrawable) btGo.getBackground();
                gd.setCornerRadius(5);
                gd.setColor(getResources().getColor(R.color.colorWhite));
            } catch (Exception e) {

            }

            btCancel.setTextColor(ParentApp.primaryColor);
            btGo.setTextColor(ParentApp.primaryColor);

            btCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            btGo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String angNumber = etText.getText().toString();

                    // Empty input gets its own message before any parsing is tried.
                    if (angNumber.equals("")){
                        Toast.makeText(ReadByChoiceGHE.this, "Pleas enter an Ang number first...", Toast.LENGTH_SHORT).show();
                    }else {
                        try {
                            // Text such as "abc", or a number beyond the int range, throws here
                            // and reaches the catch, which shows the same message as an
                            // out-of-range ang.
                            int ang = Integer.parseInt(angNumber);
                            // 1430 also bounds the adapter's page count in getCount(), so both must
                            // change together. A valid ang n opens index n-1, so 1430 opens 1429.
                            if (ang>0&&ang<=1430){
                                dialog.dismiss();
                                pager.setCurrentItem(ang-1,true);
                            }else {
                                Toast.makeText(ReadByChoiceGHE.this, "Please enter a valid ang number (1-1430).", Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e){
                            Toast.makeText(ReadByChoiceGHE.this, "Please enter a valid ang number (1-1430).", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            });

            dialog.show();


        } catch (Exception e) {

        }
    }
    /**
     * One pager page: holds the rows of one ang in panktis and shows them through PanktiAdapter.
     * Being static, it reaches activity state only through the outer class's static fields and
     * ParentApp.
     */
    public static class AngFragment extends Fragment {
        /**
         * Backing list for the adapter; loadAng changes it only inside runOnUiThread posts, so the
         * list is always modified on the UI thread.
         */
        ArrayList<JSONObject> panktis = new ArrayList<>();

        ListView listView;
        PanktiAdapter adapter = new PanktiAdapter();
        /**
         * Pager index of this page, taken from the arguments; the ang number shown is position +
         * 1.
         */
        int position;
        private TextView angLabel ;
        /**
         * Read once in onCreateView, so a change to showbookmark shows only after the page is
         * rebuilt.
         */
        boolean showBookmarks;

        /**
         * Queries all rows of ang angIndex+1 on a new thread and turns each into a JSONObject,
         * then swaps them into panktis and sets the label on the UI thread. The returned empty
         * buffer carries nothing; results arrive only through that UI post. Any exception,
         * including getActivity() returning null after the page is detached, drops the load
         * silently and leaves the label on "Loading...".
         */
        private StringBuffer loadAng(final int angIndex) {
            // Read on the calling thread before the worker starts, because the tab strip belongs
            // to the UI thread; the worker only sees this captured boolean.
            boolean isBookmarkTab = (tabLayout.getSelectedTabPosition()==4);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final ArrayList<JSONObject> rows = new ArrayList<>();
                        // Rows left from an earlier load are cleared at once, so they don't stay
                        // on screen while the query runs.
                        if (panktis.size()!=0){
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    panktis.clear();
                                    adapter.notifyDataSetChanged();
                                }
                            });

                        }
                        // Index 0 queries angid=1. Rows come in the order the database returns
                        // them for that angid, and each row's index in rows becomes its list
                        // position for scrolling.
                        Cursor cursor = ParentApp.database.rawQuery("SELECT *FROM appsggs where angid="+(angIndex+1)+";",null);
                        try {
                            String searchTextBookmarkSid = ParentApp.prefs.getString("sid", "");
                            while (cursor.moveToNext()) {
                                String panktiShort = cursor.getString(cursor.getColumnIndex("angpankti")).replace(",", "").
                                        replace(";", "").replace("!", "").replace("X", "").replace("x", "").replace("?", "");
                                String panktiHindi = cursor.getString(cursor.getColumnIndex("panktiHindi")).
                                        replace("X", "").replace("x", "");
                                String panktiPE = cursor.getString(cursor.getColumnIndex("panktiPE")).
                                        replace("X", "").replace("x", "");
                                String panktiE = cursor.getString(cursor.getColumnIndex("panktiE"))
                                        .replace("X", "").replace("x", "");
                                String panktiM = cursor.getString(cursor.getColumnIndex("panktiM")).
                                        replace("X", "").replace("x", "");
                                String panktiDetails = cursor.getString(cursor.getColumnIndex("panktiDetails")).
                                        replace("X", "").replace("x", "");
                                String sid = cursor.getString(cursor.getColumnIndex("sid"));
                                String angid = cursor.getString(cursor.getColumnIndex("angid"));

                                JSONObject jsonObjectPankti = new JSONObject();
                                // Key names differ from column names: panktiE holds column
                                // panktiPE, panktiEM holds column panktiE, panktiD holds
                                // panktiDetails and panktiH holds panktiHindi. PanktiAdapter reads
                                // these keys, and the whole object is passed to PanktiDetails as
                                // text.
                                jsonObjectPankti.put("sid",sid);
                                jsonObjectPankti.put("angid",angid);
                                jsonObjectPankti.put("pankti",panktiShort);
                                jsonObjectPankti.put("panktiD","" + panktiDetails);
                                jsonObjectPankti.put("panktiH","" + panktiHindi);
                                jsonObjectPankti.put("panktiE","" + panktiPE);
                                jsonObjectPankti.put("panktiM","" + panktiM);
                                jsonObjectPankti.put("panktiEM","" + panktiE);

                                rows.add(jsonObjectPankti);
                                // Set only when the page loads while Go to Bookmark is selected;
                                // for example, a match on the third row gives 2.
                                if (sid.equalsIgnoreCase(searchTextBookmarkSid)&&isBookmarkTab){
                                    bookmarkPosition = rows.size()-1;
                                }


                            }
                        } finally {
                            // closed also when a row throws or the page has lost its activity
                            cursor.close();
                        }

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                panktis.clear();
                                panktis.addAll(rows);
                                adapter.notifyDataSetChanged();
                                angLabel.setText("Ang number "+(angIndex+1));
                                angLabel.setTextColor(ParentApp.secondaryColor);
                                // Scrolls once and then resets to -1, so a later load or rebuild
                                // does not jump again.
                                if (bookmarkPosition!=-1){
                                    listView.smoothScrollToPosition(bookmarkPosition);
                                    bookmarkPosition = -1;
                                }

                            }
                        });
                    }catch (Exception e){

                    }

                }
            }).start();
            return new StringBuffer("");
        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            showBookmarks = ParentApp.prefs.getBoolean("showbookmark",false);
            View view = inflater.inflate(R.layout.lv_firebase,container,false);
            listView = view.findViewById(R.id.lvfirebase);
            listView.setAdapter(adapter);
            // The arguments come from AngPagerAdapter.getItem, which stores the pager index under
            // "position".
            position = getArguments().getInt("position",0);
            angLabel = view.findViewById(R.id.tvangnumber);
            // A size name other than these four cases keeps the layout's own text size.
            switch(ParentApp.textSizeName.toLowerCase()){
                case "small":
                    angLabel.setTextSize(ParentApp.smallTextSize);
                    break;

                case "medium":
                    angLabel.setTextSize(ParentApp.mediumTextSize);
                    break;

                case "large":
                    angLabel.setTextSize(ParentApp.largeTextSize);
                    break;

                case "xlarge":
                    angLabel.setTextSize(ParentApp.xlargeTextSize);
                    break;
            }
            angLabel.setText("Loading...ang number "+(position+1));
            // A load starts on every view creation, so a page rebuilt by notifyDataSetChanged, or
            // scrolled back into range, queries the database again.
            loadAng(position);


            return view;

        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
        }

        /**
         * Binds one JSON row per list item, choosing which of three text views to fill by mode,
         * and adds a bookmark icon that writes the sid preference.
         */
        class PanktiAdapter extends BaseAdapter {

            @Override
            public int getCount() {
                return panktis.size();
            }

            @Override
            public Object getItem(int position) {
                return panktis.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Rows are recycled, which is why colours, sizes and texts below are set on every
                // call and not only when a row is inflated.
                if (convertView==null){
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_search,parent,false);
                }
                TextView tvPankti = convertView.findViewById(R.id.tv_pankti);
                TextView tvPanktiHindi = convertView.findViewById(R.id.tv_pankti_hindi);
                TextView tvPanktiEnglish = convertView.findViewById(R.id.tv_pankti_english);

                tvPankti.setTextColor(ParentApp.secondaryColor);
                tvPanktiEnglish.setTextColor(ParentApp.secondaryColor);
                tvPanktiHindi.setTextColor(ParentApp.secondaryColor);

                switch(ParentApp.textSizeName.toLowerCase()){
                    case "small":
                        tvPankti.setTextSize(ParentApp.smallTextSize);
                        tvPanktiHindi.setTextSize(ParentApp.smallTextSize);
                        tvPanktiEnglish.setTextSize(ParentApp.smallTextSize);
                        break;

                    case "medium":
                        tvPankti.setTextSize(ParentApp.mediumTextSize);
                        tvPanktiHindi.setTextSize(ParentApp.mediumTextSize);
                        tvPanktiEnglish.setTextSize(ParentApp.mediumTextSize);
                        break;

                    case "large":
                        tvPankti.setTextSize(ParentApp.largeTextSize);
                        tvPanktiHindi.setTextSize(ParentApp.largeTextSize);
                        tvPanktiEnglish.setTextSize(ParentApp.largeTextSize);
                        break;

                    case "xlarge":
                        tvPankti.setTextSize(ParentApp.xlargeTextSize);
                        tvPanktiHindi.setTextSize(ParentApp.xlargeTextSize);
                        tvPanktiEnglish.setTextSize(ParentApp.xlargeTextSize);
                        break;

                }
                try {
                    final JSONObject item = (JSONObject) getItem(position);
                    try {
                        // A tap on a row opens PanktiDetails with the row's full JSON as a string
                        // extra.
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), PanktiDetails.class);
                                    intent.putExtra("object", item.toString());
                                    startActivity(intent);

                            }
                        });
                    }catch (Exception e){

                    }

                    String pankti = item.getString("pankti");
                    String panktiHindi = item.getString("panktiH");
                    String panktiE = item.getString("panktiE");
                    String panktiM = item.getString("panktiM");
                    String panktiD = item.getString("panktiD");
                    String panktiEM = item.getString("panktiEM");
                    // panktiEM already had X and x removed in loadAng, so repeating the removal
                    // changes nothing for rows built there.
                    panktiEM = panktiEM.replace("x","").replace("X","");
                    // gurmukhiV shows the line, then panktiM in the English view and the details
                    // in the Hindi view; gurmukhiE shows the line, panktiEM (column panktiE) in
                    // the Hindi view and panktiE (column panktiPE) in the English view.
                    if (mode.equalsIgnoreCase("gurmukhiV")){
                        // On KitKat and older, the app typeface is applied to these views; newer
                        // versions keep the default typeface.
                        if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.KITKAT){
                            tvPankti.setTypeface(ParentApp.typeface);
                            tvPanktiEnglish.setTypeface(ParentApp.typeface);
                            tvPanktiHindi.setTypeface(ParentApp.typeface);
                        }
                        tvPankti.setText(pankti+"\n--------------");
                        tvPanktiEnglish.setText(panktiM+"\n-----------------");
                        tvPanktiHindi.setText(panktiD+"\n--------------\n\n");

                    }else if (mode.equalsIgnoreCase("gurmukhiE")){
                        if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.KITKAT){
                            tvPankti.setTypeface(ParentApp.typeface);
                        }
                        tvPankti.setText(pankti+"\n-----------------");
                        tvPanktiHindi.setText(panktiEM+"\n--------------\n\n");
                        tvPanktiEnglish.setText(panktiE+"\n-----------------");

                    }else if (mode.equalsIgnoreCase("gurmukhi")){
                        if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.KITKAT){
                            tvPankti.setTypeface(ParentApp.typeface);
                        }
                        // Views hidden here are not made visible again in this method, so recycled
                        // row layouts rely on mode being the same for every row of the list.
                        tvPankti.setText(pankti+"\n");
                        tvPanktiHindi.setVisibility(View.GONE);
                        tvPanktiEnglish.setVisibility(View.GONE);
                    }else if (mode.equalsIgnoreCase("hindi")){
                        tvPankti.setVisibility(View.GONE);
                        tvPanktiHindi.setText(panktiHindi+"\n");
                        tvPanktiEnglish.setVisibility(View.GONE);
                    }else if(mode.equalsIgnoreCase("english")){
                        tvPankti.setVisibility(View.GONE);
                        tvPanktiHindi.setVisibility(View.GONE);
                        tvPanktiEnglish.setText(panktiE+"\n");
                    }

                    // bookmark stuff
                    final ImageView ivBookmark = convertView.findViewById(R.id.ivbookmark);

                    // There is only one bookmark: the icon is filled when this row's sid equals
                    // the stored sid, and empty when another sid is stored.
                    if (!showBookmarks){
                        ivBookmark.setVisibility(View.GONE);

                    }else {
                        // The stored sid is captured at bind time, and the click handler compares
                        // against this copy; notifyDataSetChanged after each change rebinds the
                        // rows, which refreshes the copies.
                        final String searchTextBookmarkSid = ParentApp.prefs.getString("sid", "");
                        final String sid = item.getString("sid").trim();
                        if (!searchTextBookmarkSid.equalsIgnoreCase("")) {
                            if (searchTextBookmarkSid.equalsIgnoreCase(sid)){
                                ivBookmark.setImageResource(R.drawable.ic_bookmark_filled_small);
                            }else {
                                ivBookmark.setImageResource(R.drawable.ic_bookmark_empty);
                            }
                        }

                        ivBookmark.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // With alertbookmark on and a different row already bookmarked, a
                                // confirm dialog appears instead of changing the bookmark at once;
                                // in every other case a tap toggles the bookmark directly.
                                if (ParentApp.prefs.getBoolean("alertbookmark",false)&&!searchTextBookmarkSid.equals("")
                                        &&!searchTextBookmarkSid.equalsIgnoreCase(sid)){
                                    AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
                                    b.setTitle("Warning ?");
                                    b.setCancelable(false);
                                    b.setMessage("Previous bookmark will be overridden, are you sure to bookmark this ?");

                                    b.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Yes overwrites the single stored sid; rebinding all
                                            // rows empties the icon of the row that held the
                                            // bookmark before.
                                            ParentApp.prefs.edit().putString("sid",""+sid).commit();
                                            ivBookmark.setImageResource(R.drawable.ic_bookmark_filled_small);

                                            adapter.notifyDataSetChanged();
                                        }
                                    });

                                    b.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });

                                    b.setNeutralButton("View bookmark", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Selecting "Go to Bookmark" runs its handler, which
                                            // clears the shared row index and opens the bookmark,
                                            // and lets the bookmark page record the row to scroll to.
                                            tabLayout.getTabAt(4).select();
                                        }
                                    });

                                    AlertDialog ad = b.create();
                                    ad.show();


                                }else {
                                    // Tapping the bookmarked row clears the bookmark; tapping any
                                    // other row moves the bookmark there.
                                    if (searchTextBookmarkSid.equalsIgnoreCase(sid)) {
                                        ParentApp.prefs.edit().putString("sid","").commit();

                                        ivBookmark.setImageResource(R.drawable.ic_bookmark_empty);
                                    } else {
                                        ParentApp.prefs.edit().putString("sid",""+sid).commit();

                                        ivBookmark.setImageResource(R.drawable.ic_bookmark_filled_small);
                                    }
                                    adapter.notifyDataSetChanged();
                                }


                            }
                        });
                    }

                }catch (Exception e){

                }
                return convertView;
            }
        }



    }


    /**
     * Creates one AngFragment per ang on demand; FragmentStatePagerAdapter keeps only nearby pages
     * alive and saves the state of the rest.
     */
    private class AngPagerAdapter extends FragmentStatePagerAdapter{

        public AngPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and recreate every live page, which
            // reloads them from the database; the Toggle Bookmark tab and openBookmark rely on
            // this to refresh the pages.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int i) {
            Bundle bundle = new Bundle();
            bundle.putInt("position",i);
            angFragment  = new AngFragment();
            angFragment.setArguments(bundle);
            return angFragment;
        }

        @Override
        public int getCount() {
            return 1430;
        }
    }


}
