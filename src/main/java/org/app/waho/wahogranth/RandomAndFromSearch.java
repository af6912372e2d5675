/*
 * Shows the scripture lines of the appsggs table in batches of up to 25 rows, either starting at a
 * sid passed in the launching intent or at a randomly chosen sid when the intent's "mode" extra is
 * "random". Each load runs a query on a background thread, turns each row into a JSONObject and
 * swaps the results into the shared items list on the UI thread, which PanktiAdapter then renders.
 * Pull to refresh steps currentSid back and reloads from there. The adapter also toggles a single
 * bookmark stored as the "sid" preference, and tapping a row opens PanktiDetails with that row's
 * JSON.
 */
package org.app.waho.wahogranth;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONObject;

public class RandomAndFromSearch extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Start sid for the next pull-to-refresh load; onCreate sets it from the intent, loadRandom
     * from the rows it loads, and onRefresh lowers it.
     */
    int currentSid;

    private String mode;
    private boolean showBookmark;
    /**
     * Rows shown by the adapter; the loaders change it only on the UI thread.
     */
    ArrayList<JSONObject> items;
    PanktiAdapter adapter;
    Toast toast;
    /**
     * True between onResume and onPause, so the delayed hint in random mode only shows while the
     * screen is in front.
     */
    boolean isResumed;
    private int color;
    private SwipeRefreshLayout swipeRefresh;
    ListView listView;
    private DatabaseHelper db;

    /**
     * Cancels the previous toast held in the field first, so a new message replaces the old one at
     * once instead of queuing behind it.
     */
    private void showToast(String msg) {
        if (toast != null)
            toast.cancel();
        toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

    }

    /**
     * Clears the list and shows the spinner, then reads up to 25 rows with sid greater than or
     * equal to the given one. For example, sid 120 gives rows from 120 onward. It does not change
     * currentSid.
     */
    private void loadBySid(final int sid) {
        items.clear();
        adapter.notifyDataSetChanged();
        swipeRefresh.setRefreshing(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final ArrayList<JSONObject> rows = new ArrayList<>();
                    // Pauses one second before running the query.
                    Thread.sleep(1000);
                    Cursor cur = ParentApp.database.rawQuery("SELECT *FROM appsggs where sid>=" + sid + " limit 25;", null);

                    while (cur.moveToNext()) {
                        // These locals shadow the method's sid parameter inside the loop.
                        String angId, sid, shabad, panktiHindi, panktiE, panktiEM;
                        angId = cur.getString(cur.getColumnIndex("angid"));
                        sid = cur.getString(cur.getColumnIndex("sid"));
                        // Commas, question marks, semicolons and exclamation marks are removed
                        // from the line text before display.
                        shabad = cur.getString(cur.getColumnIndex("angpankti")).replace(",", "").replace("?", "").replace(";", "").replace("!", "");
                        panktiHindi = cur.getString(cur.getColumnIndex("panktiHindi"));
                        // The stored keys differ from the column names: panktiPE is stored as
                        // "panktiE", and panktiE as "panktiEM".
                        panktiE = cur.getString(cur.getColumnIndex("panktiPE"));
                        panktiEM = cur.getString(cur.getColumnIndex("panktiE"));
                        cur.getString(cur.getColumnIndex("panktiM"));

                        JSONObject json = new JSONObject();
                        json.put("angid", angId);
                        json.put("sid", sid);
                        json.put("pankti", shabad);
                        json.put("panktiH", panktiHindi);
                        json.put("panktiE", panktiE);
                        json.put("panktiEM", panktiEM);
                        rows.add(json);

                    }
                    cur.close();

                    // The rows are built in a local list and handed to the UI thread, so the
                    // adapter only sees items change on the thread that draws it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            items.clear();
                            items.addAll(rows);
                            adapter.notifyDataSetChanged();
                            swipeRefresh.setRefreshing(false);
                        }
                    });
                } catch (Exception e) {
                    // a failed load stops the spinner too, so pull to refresh works again
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefresh.setRefreshing(false);
                        }
                    });
                }

            }
        }).start();

    }

    /**
     * Loads 25 rows starting at a random sid. It does not show the spinner itself; onCreate sets
     * it before calling this.
     */
    private void loadRandom() {
        items.clear();
        adapter.notifyDataSetChanged();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final ArrayList<JSONObject> rows = new ArrayList<>();
                    Thread.sleep(1000);
                    // The subquery's first row under ORDER BY RANDOM() gives a random start sid,
                    // and the outer query returns up to 25 rows from that sid upward.
                    String query = "SELECT * FROM appsggs WHERE sid >=(SELECT sid FROM appsggs ORDER BY RANDOM()) LIMIT 25";
                    Cursor cur = ParentApp.database.rawQuery(query, null);

                    while (cur.moveToNext()) {
                        String angId, sid, shabad, panktiHindi, panktiE, panktiEM;

                        sid = cur.getString(cur.getColumnIndex("sid"));
                        // Overwritten for each row, so after the loop currentSid holds the last
                        // loaded row's sid, and the next refresh steps back from there.
                        currentSid = Integer.parseInt(sid);
                        angId = cur.getString(cur.getColumnIndex("angid"));
                        shabad = cur.getString(cur.getColumnIndex("angpankti")).replace(",", "").replace("?", "").replace(";", "").replace("!", "");
                        panktiHindi = cur.getString(cur.getColumnIndex("panktiHindi"));
                        panktiE = cur.getString(cur.getColumnIndex("panktiPE"));
                        panktiEM = cur.getString(cur.getColumnIndex("panktiE"));


                        JSONObject json = new JSONObject();
                        json.put("angid", angId);
                        json.put("sid", sid);
                        json.put("pankti", shabad);
                        json.put("panktiH", panktiHindi);
                        json.put("panktiE", panktiE);
                        json.put("panktiEM", panktiEM);
                        rows.add(json);

                    }
                    cur.close();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            items.clear();
                            items.addAll(rows);
                            adapter.notifyDataSetChanged();
                            swipeRefresh.setRefreshing(false);
                        }
                    });

                } catch (Exception e) {
                    // a failed load stops the spinner too, so pull to refresh works again
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefresh.setRefreshing(false);
                        }
                    });
                }

            }
        }).start();
    }

    /**
     * Reads the "color" preference (0 if unset). It paints the list background only when
     * "showsaroop" is false, and sets the status bar colour on Lollipop and later. Any exception
     * is ignored, so a bad preference leaves the current look unchanged.
     */
    private void applyPreferences() {

        try {
            color = ParentApp.prefs.getInt("color", 0);
            if (!ParentApp.prefs.getBoolean("showsaroop", true)) {
                listView.setBackgroundColor(color);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(color);

            }

        } catch (Exception e) {

        }

    }

    // Steps back ten entries, or to the first one when fewer remain
    @Override
    public void onRefresh() {
        // Examples: 35 becomes 25, 10 and 7 become 1. Values 0 and 1 match neither branch and end
        // in the "No more data" branch.
        if (currentSid != 0 && currentSid > 10) {
            currentSid = currentSid - 10;

        } else if (currentSid > 1 && currentSid <= 10) {
            // Subtracting currentSid minus one always leaves 1.
            currentSid = currentSid - (currentSid - 1);
        } else {
            swipeRefresh.setRefreshing(false);
            Toast.makeText(this, "No more data....", Toast.LENGTH_SHORT).show();
            return;
        }

        items.clear();
        adapter.notifyDataSetChanged();
        loadBySid(currentSid);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (toast != null)
            toast.cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar, so the activity runs full screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_search_by_sid);


        showBookmark = ParentApp.prefs.getBoolean("showbookmark", false);
        db = new DatabaseHelper(this);
        try {
            // Opens the database into the shared ParentApp.database that both loaders and the
            // bookmark dialog query. A failure is swallowed, and any later query then depends on
            // whatever ParentApp.database already held.
            ParentApp.database = db.openDatabase();
        } catch (Exception e) {

        }
        items = new ArrayList<>();
        adapter = new PanktiAdapter();
        listView = findViewById(R.id.lv_Shabads_Sid);
        listView.setAdapter(adapter);


        swipeRefresh = findViewById(R.id.swipe_refresh_layout);
        Intent i = getIntent();
        mode = i.getStringExtra("mode");


        swipeRefresh.setOnRefreshListener(this);

        // A null mode means the screen was opened with a sid. A sid of 0 closes the activity. A
        // mode other than null or "random" leaves the list empty.
        if (mode == null) {

            if (i != null) {
                currentSid = i.getIntExtra("sid", 0);
                if (currentSid != 0) {
                    swipeRefresh.setOnRefreshListener(this);


                    // Posted to the layout's queue, so the spinner and the first load start after
                    // the view is attached.
                    swipeRefresh.post(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefresh.setRefreshing(true);
                            loadBySid(currentSid);

                            toast = Toast.makeText(RandomAndFromSearch.this, "Swipe down to load more....", Toast.LENGTH_LONG);
                            toast.show();
                        }
                    });

                } else {
                    finish();
                }

            } else {

                finish();
            }


        } else if (mode.equals("random")) {


            swipeRefresh.setRefreshing(true);
            loadRandom();

            showToast(" Waheguru Ji Ka Khalsa Waheguru Ji Ki Fathe\n \u0a35\u0a3e\u0a39\u0a3f\u0a17\u0a41\u0a30\u0a42 \u0a1c\u0a40 \u0a15\u0a3e \u0a16\u0a3e\u0a32\u0a38\u0a3e\u0964\u0964 \u0a35\u0a3e\u0a39\u0a3f\u0a17\u0a41\u0a30\u0a42 \u0a1c\u0a40 \u0a15\u0a40 \u0a5e\u0a24\u0a3f\u0a39\u0964\u0964 ");

            // A second hint appears five seconds after the greeting, and only if the activity is
            // still resumed at that time.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isResumed) {
                        showToast("---------Swipe down to load more--------");
                    }
                }
            }, 5000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Preferences are reapplied on every resume, so colour changes made on other screens show
        // up when the user returns.
        applyPreferences();
        isResumed = true;
    }

    class PanktiAdapter extends BaseAdapter {

        /**
         * Maps the lowercased ParentApp.textSizeName to one of four sizes. Any other name leaves
         * the view's size unchanged, and a null name throws inside the try and is ignored.
         */
        private void applyTextSize(TextView tv) {

            try {
                switch (ParentApp.textSizeName.toLowerCase()) {
                    case "small":
                        tv.setTextSize(ParentApp.smallTextSize);
                        break;
                    case "medium":
                        tv.setTextSize(ParentApp.mediumTextSize);
                        break;
                    case "large":
                        tv.setTextSize(ParentApp.largeTextSize);
                        break;
                    case "xlarge":
                        tv.setTextSize(ParentApp.xlargeTextSize);
                        break;
                }

            } catch (Exception e) {
            }

        }

        @Override
        public int getCount() {
            return items.size();
        }


        @Override
        public Object getItem(int i) {
            return items.get(i);
        }


        @Override
        public long getItemId(int i) {
            // The row position is used as the id.
            return i;
        }


        @Override
        public View getView(int i, View view, final ViewGroup viewGroup) {

            // A recycled row view is reused, and only a new one is inflated.
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.single_search, viewGroup, false);
            }
            TextView shabad = view.findViewById(R.id.tv_pankti);

            // The shared typeface is set only on KitKat and older.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
                shabad.setTypeface(ParentApp.typeface);
            TextView panktiE = view.findViewById(R.id.tv_pankti_english);
            TextView panktiHindi = view.findViewById(R.id.tv_pankti_hindi);
            applyTextSize(shabad);
            applyTextSize(panktiE);
            applyTextSize(panktiHindi);
            shabad.setTextColor(ParentApp.secondaryColor);
            panktiE.setTextColor(ParentApp.secondaryColor);
            panktiHindi.setTextColor(ParentApp.secondaryColor);

            final JSONObject object = items.get(i);
            try {

                shabad.setText(object.getString("pankti"));
                panktiE.setText(object.getString("panktiE"));
                // The Hindi field, the "panktiEM" text and the ang number are joined into one text
                // view, separated by blank lines.
                panktiHindi.setText(object.getString("panktiH") + "\n\n" + object.getString("panktiEM") + "\n (Ang number "+object.getString("angid")+")\n\n");


                final ImageView bookmarkIcon = view.findViewById(R.id.ivbookmark);
                if (!showBookmark) bookmarkIcon.setVisibility(View.GONE);
                else {
                    // savedSid is captured when the row is bound. The click handler compares
                    // against this value, and notifyDataSetChanged rebinds the rows so they pick
                    // up the new preference.
                    final String savedSid = ParentApp.prefs.getString("sid", "");
                    final String itemSid = object.getString("sid").trim();
                    // With no saved bookmark, the icon drawable is not changed here.
                    if (!savedSid.equalsIgnoreCase("")) {
                        if (savedSid.equalsIgnoreCase(itemSid))
                            bookmarkIcon.setImageResource(R.drawable.ic_bookmark_filled_small);
                        else
                            bookmarkIcon.setImageResource(R.drawable.ic_bookmark_empty);
                    }
                    bookmarkIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Asks for confirmation only when "alertbookmark" is on and a
                            // different sid is already bookmarked. Otherwise the click toggles the
                            // bookmark directly.
                            if (ParentApp.prefs.getBoolean("alertbookmark", false) && !savedSid.equals("") && !savedSid.equalsIgnoreCase(itemSid)) {
                                AlertDialog.Builder adb = new AlertDialog.Builder(RandomAndFromSearch.this);
                                adb.setTitle("Warning ?");
                                adb.setCancelable(false);
                                adb.setMessage("Previous bookmark will be overridden, are you sure to bookmark this ?");

                                adb.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // "Yes" replaces the old bookmark with this row's sid.
                                        ParentApp.prefs.edit().putString("sid", itemSid).commit();
                                        bookmarkIcon.setImageResource(R.drawable.ic_bookmark_filled_small);
                                        notifyDataSetChanged();
                                    }
                                });
                                adb.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                    }
                                });
                                adb.setNeutralButton("View bookmark", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // "View bookmark" looks up the saved sid's row and shows
                                        // its ang number and text in a toast, without changing the
                                        // bookmark.
                                        Cursor cur = ParentApp.database.rawQuery("select *from appsggs where sid=" + savedSid, null);
                                        if (cur.moveToNext()) {

                                            String angId, shabad;
                                            angId = cur.getString(cur.getColumnIndex("angid"));
                                            // Besides the punctuation stripped by the loaders,
                                            // upper and lower case x is also removed from the
                                            // line.
                                            shabad = cur.getString(cur.getColumnIndex("angpankti")).replace(",", "").replace(";", "").replace("!", "").replace("X","").replace("x","").replace("?","");
                                            showToast("Ang "+angId+"\n\n\""+shabad+"\"");
                                        }
                                        cur.close();

                                    }
                                });
                                AlertDialog dialog = adb.create();
                                dialog.show();
                                return;

                            }
                            // Clicking the already bookmarked row clears the bookmark by storing
                            // an empty string. Clicking any other row makes it the single
                            // bookmark.
                            if (savedSid.equalsIgnoreCase(itemSid)) {
                                ParentApp.prefs.edit().putString("sid", "").commit();
                                bookmarkIcon.setImageResource(R.drawable.ic_bookmark_empty);
                            } else {
                                ParentApp.prefs.edit().putString("sid", itemSid).commit();
                                bookmarkIcon.setImageResource(R.drawable.ic_bookmark_filled_small);
                            }
                            // Redraws every row, so the icon on the previously bookmarked row also
                            // switches to empty.
                            notifyDataSetChanged();

                        }
                    });
                }


            } catch (Exception e) {

            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(RandomAndFromSearch.this, PanktiDetails.class);
                    // The row is passed to PanktiDetails as its JSON string under "object".
                    i.putExtra("object", object.toString());
                    startActivity(i);
                }
            });


            return view;
        }
    }
}
