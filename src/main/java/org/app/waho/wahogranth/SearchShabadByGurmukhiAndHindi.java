/*
 * Lets the user search lines by tapping the first letters of words on an on-screen Gurmukhi or
 * Hindi keyboard, and lists matching rows from a shared database. onCreate picks the mode from the
 * intent, loads the key definitions into the keyboard grid and wires the views. Each key tap adds
 * a display character to the search field and a search character to query, and search turns query
 * into a spaced LIKE pattern that searchShabad runs on a background thread. Rows come back on the
 * UI thread into results, which ResultAdapter draws; tapping a row opens RandomAndFromSearch with
 * its sid. The delete key trims or clears what was typed and searches again.
 */
package org.app.waho.wahogranth;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchShabadByGurmukhiAndHindi extends AppCompatActivity {
    /**
     * Shows the default hint until the first key tap, then the typed display characters; its
     * length decides whether search runs.
     */
    private TextView searchField;
    ProgressBar progressBar;
    String defaultHint = "\u0a39\u0a30\u0a47\u0a15 \u0a36\u0a2c\u0a26 \u0a26\u0a3e \u0a2a\u0a39\u0a3f\u0a32\u0a3e \u0a05\u0a71\u0a16\u0a30 \u0a26\u0a2c\u0a3e\u0a13...";
    /**
     * Holds one search character (a key's echar) per typed display character, so it stays the same
     * length as the field text and delete trims both together.
     */
    String query = "";
    LinearLayout rootLayout;
    GridView keyboardGrid;
    Toast toast;
    /**
     * Key definitions parsed from the key map, each holding the ints "char", shown on the button,
     * and "echar", added to query.
     */
    ArrayList<JSONObject> keyItems = new ArrayList<>();
    /**
     * Rows of the current search; replaced only on the UI thread after the background query ends,
     * and read by position by ResultAdapter and the item click handler.
     */
    private ArrayList<JSONObject> results = new ArrayList<>();
    ListView resultList;
    ArrayList<Character> characters;
    /**
     * 0 while the field shows the hint; the first key tap clears the hint and sets it to 1, and
     * delete resets it to 0 when the field is emptied.
     */
    int typedCharCount = 0;
    KeyboardAdapter keyboardAdapter;
    ResultAdapter resultAdapter;
    /**
     * 1 when the intent asked for Hindi; it picks the key map, hint, marquee text, the line shown
     * per row and the preference key for the last search.
     */
    int hindiMode = 0;

    @Override
    public void onBackPressed() {
        // With the keyboard open and something typed, back only hides the keyboard; otherwise it
        // leaves the screen.
        if (keyboardGrid.getVisibility() == View.VISIBLE && !query.equalsIgnoreCase(""))
            keyboardGrid.setVisibility(View.GONE);
        else super.onBackPressed();
    }

    /**
     * @param chrs Input characters used as the query.
     *             <p>
     *             gets the result from the database using the characters typed as query and displays in a list.
     */
    private void searchShabad(final String chrs) {
        // The query runs off the UI thread; every view and list change below is posted back with
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final ArrayList<JSONObject> rows = new ArrayList<>();

                    String cond = "limit 50";
                    // Example: three keys with search characters a, b, c give chrs "a b c ", so
                    // the pattern is "%A B C %", matching any searchData holding that spaced run,
                    // at most 50 rows.
                    Cursor cursor = ParentApp.database.rawQuery("SELECT *FROM appsggs where searchData like ? " + cond,
                            new String[]{"%" + chrs.toUpperCase() + "%"});

                    if (cursor.moveToFirst()) {
                        do {
                            String sid = cursor.getString(cursor.getColumnIndex("sid"));
                            String angid = cursor.getString(cursor.getColumnIndex("angid"));
                            // Commas, semicolons, exclamation and question marks and both cases of
                            // X are removed from the shown Gurmukhi line before it is stored.
                            String pankti = cursor.getString(cursor.getColumnIndex("angpankti")).
                                    replace(",", "").
                                    replace(";", "").
                                    replace("!", "").
                                    replace("X", "").
                                    replace("x", "").
                                    replace("?", "");
                            String panktiHindi = cursor.getString(cursor.getColumnIndex("panktiHindi"));
                            String panktiEnglish = cursor.getString(cursor.getColumnIndex("panktiPE"));

                            JSONObject object = new JSONObject();
                            object.put("pankti", pankti);
                            object.put("panktiH", panktiHindi);
                            object.put("panktiE", panktiEnglish);
                            object.put("sid", sid);
                            object.put("angid", angid);
                            rows.add(object);
                        } while (cursor.moveToNext());
                    } else {
                        // With no rows a toast is shown, and the code still goes on to close the
                        // cursor and publish the empty list below.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast("Shabad not Found,Please refine your search...");
                            }
                        });
                    }
                    cursor.close();
                    Thread.sleep(100);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            // Each search replaces the previous results rather than adding to
                            // them, and on no rows too, so the list drops the previous results.
                            results.clear();
                            results.addAll(rows);
                            resultAdapter.notifyDataSetChanged();
                            // The field text without spaces is saved per mode so onCreate can show
                            // it as the previous search next time; commit writes it before
                            // returning.
                            SharedPreferences.Editor editor = ParentApp.prefs.edit();
                            String lastSearch = searchField.getText().toString().replace(" ", "");
                            if (hindiMode == 1)
                                editor.putString("lastsearchHindi", lastSearch);
                            else editor.putString("lastsearchGurmukhi", lastSearch);
                            editor.commit();
                        }
                    });

                } catch (Exception e) {
                    // On any failure, a JSON error included, only the spinner is hidden and the
                    // old results stay in the list.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }).start();
    }

    private void showSnackbar(String msg) {
        int snackbarTextColor = getResources().getColor(R.color.colorWhite);
        // Anchored to the keyboard grid; the Ok action only dismisses it.
        final Snackbar snackbar = Snackbar.make(keyboardGrid, msg, Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(snackbarTextColor);
        snackbar.setAction("Ok", new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                snackbar.dismiss();

            }
        });
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.BLACK);
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(snackbarTextColor);
        textView.setTextSize(14);
        snackbar.show();

    }

    private void showToast(String str) {
        // Cancelling the previous toast keeps a single message on screen when messages come
        // quickly.
        if (toast != null) toast.cancel();
        toast = Toast.makeText(this, str, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private void loadKeyboardItems() {
        try {
            JSONObject jsonObject;
            // Missing or malformed key map JSON is swallowed below and leaves the keyboard empty.
            // Items are appended, not replaced, and onCreate calls this once.
            if (hindiMode == 1)
                jsonObject = new JSONObject(ParentApp.hindiKeyMap);
            else jsonObject = new JSONObject(ParentApp.gurmukhiKeyMap);
            JSONArray jsonArray = jsonObject.getJSONArray("kb");
            for (int n = 0; n < jsonArray.length(); n++) {
                JSONObject object = jsonArray.getJSONObject(n);
                keyItems.add(object);
            }
            // The grid already holds this adapter, so the notify redraws it with the new keys.
            keyboardAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    private void setupViews() {
        // Needs hindiMode and defaultHint already set, which onCreate does before calling this.
        getSupportActionBar().hide();
        TextView tvmarquee = findViewById(R.id.tvmarqueeSBS);
        tvmarquee.setText(getString(hindiMode == 1 ? R.string.typedemohindi : R.string.typedemopunjabi));
        tvmarquee.setSelected(true);
        searchField = findViewById(R.id.tv_shabad_to_be_search);
        // On KitKat and older the app-wide typeface is set on the typed-text field and the demo
        // marquee.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            searchField.setTypeface(ParentApp.typeface);
            tvmarquee.setTypeface(ParentApp.typeface);
        }
        searchField.setText(defaultHint);
        searchField.setSelected(true);
        searchField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleKeyboard();
            }
        });
        final ImageView delete = findViewById(R.id.iv_delete_char);
        // The casts fail when a background is not a GradientDrawable; the catch then falls back to
        // a flat colour without rounded corners.
        try {
            GradientDrawable drawable = (GradientDrawable) delete.getBackground();
            drawable.setCornerRadius(10);
            drawable.setColor(getResources().getColor(R.color.colorLightBlue));
            drawable = (GradientDrawable) searchField.getBackground();
            drawable.setCornerRadius(10);
            drawable.setColor(getResources().getColor(R.color.colorLightBlue));
        } catch (Exception ignored) {
            searchField.setBackgroundColor(getResources().getColor(R.color.colorLightBlue));
            delete.setBackgroundColor(getResources().getColor(R.color.colorLightBlue));
        }
        // Long press clears everything typed and the results; on an empty field it only shows a
        // snackbar. Returning false leaves the press unconsumed, so the click handler below can
        // still run when the press ends.
        delete.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                String text = "" + searchField.getText();
                if (!text.equals("")) {
                    searchField.setText("");
                    query = "";
                    searchField.setHint(defaultHint);
                    results.clear();
                    resultAdapter.notifyDataSetChanged();
                } else showSnackbar("Backspace!!");
                searchField.setSelected(true);
                return false;
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // In Hindi mode defaultHint is switched to the Hindi hint before any branch
                    // below may show it.
                    if (hindiMode == 1)
                        defaultHint = "हरेक शबद का पहला अक्षर दबाएँ ......";
                    // Nothing typed yet, so the field holds the hint and there is nothing to
                    // delete.
                    if (typedCharCount == 0) return;
                    String text = "" + searchField.getText();
                    // Field emptied by a long press: query and results are reset; search() returns
                    // at once here because the text is shorter than three characters.
                    if (text.equals("")) {
                        query = "";
                        searchField.setHint(defaultHint);
                        searchField.setSelected(true);
                        results.clear();
                        resultAdapter.notifyDataSetChanged();
                        search();
                        searchField.setSelected(true);
                        return;
                    }
                    if (query.equalsIgnoreCase("")) {
                        typedCharCount = 0;
                        return;
                    }
                    // The last display character and its search character are dropped together,
                    // keeping text and query aligned.
                    text = text.substring(0, text.length() - 1);
                    query = query.substring(0, query.length() - 1);
                    searchField.setText(text);
                    // Deleting the last character puts the hint back and resets typedCharCount, so
                    // the next key tap clears it.
                    if (text.equalsIgnoreCase("")) {
                        searchField.setText(defaultHint);
                        searchField.setSelected(true);
                        typedCharCount = 0;
                        return;
                    }
                    // search() only runs with at least three characters left; with fewer, the list
                    // keeps its last results.
                    search();
                    searchField.setSelected(true);
                } catch (Exception e) {
                }

            }
        });
    }

    private void search() {
        String text = "" + searchField.getText();
        // Search needs three displayed characters, and key taps need query longer than one, so the
        // third tap after the hint runs the first search: tap one gives one character, tap two
        // stops here, tap three passes.
        if (text.length() < 3) return;
        progressBar.setVisibility(View.VISIBLE);
        // the query characters are separated by spaces
        text = "";
        for (int n = 0; n < query.length(); n++) {
            text = text + query.charAt(n) + " ";
        }
        searchShabad(text);
        searchField.setSelected(true);
    }

    private void toggleKeyboard() {
        // Tapping the search field shows or hides the keyboard grid.
        if (keyboardGrid.getVisibility() == View.VISIBLE) keyboardGrid.setVisibility(View.GONE);
        else keyboardGrid.setVisibility(View.VISIBLE);

    }

    private void applyTheme() {
        try {
            // showsaroop defaults to true; only when it is off do the list, root and keyboard get
            // plain colours. Running on each resume lets a setting turned off on the settings
            // screen show when the user returns.
            if (!ParentApp.prefs.getBoolean("showsaroop", true)) {
                resultList.setBackgroundColor(ParentApp.primaryColor);
                rootLayout.setBackgroundColor(ParentApp.primaryColor);
                keyboardGrid.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            }
            // Setting the status bar colour needs Lollipop, and the flag lets the window draw the
            // bar background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ParentApp.primaryColor);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // resultAdapter must exist before the list is given it below.
        resultAdapter = new ResultAdapter();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_search_by_shabad_gurmukhi);
        progressBar = findViewById(R.id.pbarloading);
        // Only the extra "mode" equal to hindi, in any case, selects Hindi; a missing extra keeps
        // Gurmukhi.
        String language = getIntent().getStringExtra("mode");
        if (language != null && language.equalsIgnoreCase("hindi")) {
            hindiMode = 1;
        }
        characters = new ArrayList<>();
        resultList = findViewById(R.id.lv_live_data);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // results is indexed by the clicked position, matching the adapter order.
                JSONObject object = results.get(i);

                try {
                    int sid;
                    // sid is stored as text; a blank or non-numeric value lands in the catch and
                    // shows a toast instead of opening the shabad.
                    sid = Integer.parseInt(object.getString("sid").trim());
                    startActivity(new Intent(SearchShabadByGurmukhiAndHindi.this, RandomAndFromSearch.class).putExtra("sid", sid));
                } catch (Exception e) {
                    Toast.makeText(SearchShabadByGurmukhiAndHindi.this, "FNFE Error", Toast.LENGTH_SHORT).show();

                }

            }
        });
        resultList.setAdapter(resultAdapter);
        resultList.setDivider(new ColorDrawable(ParentApp.primaryColor));
        rootLayout = findViewById(R.id.root_layout);
        // keyboardAdapter must be created and attached before loadKeyboardItems, which notifies
        // it; hindiMode is already set, so the matching key map is loaded.
        keyboardAdapter = new KeyboardAdapter();
        keyboardGrid = findViewById(R.id.gv_kb);
        keyboardGrid.setAnimation(ParentApp.slideInAnimation);
        keyboardGrid.setAdapter(keyboardAdapter);
        keyboardAdapter.notifyDataSetChanged();
        loadKeyboardItems();
        // Each mode keeps its own last search, saved by searchShabad, and shows it as a toast on
        // opening.
        if (hindiMode == 1) {
            defaultHint = "हरेक शबद का पहला अक्षर दबाएँ ......";
            String lastsearch = ParentApp.prefs.getString("lastsearchHindi", "");
            if (!lastsearch.equalsIgnoreCase(""))
                showToast("Your previous search was " + lastsearch);
        }else{
            String lastsearch = ParentApp.prefs.getString("lastsearchGurmukhi", "");
            if (!lastsearch.equalsIgnoreCase(""))
                showToast("Your previous search was " + lastsearch);
        }

        // Called last so the field receives the final defaultHint for the mode.
        setupViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a toast still on screen so it does not stay over the next screen.
        if (toast != null) toast.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyTheme();
        try {
            // Tints the spinner with the secondary colour; any failure leaves the default tint.
            progressBar.getIndeterminateDrawable().setColorFilter(ParentApp.secondaryColor, PorterDuff.Mode.SRC_IN);
        } catch (Exception ignored) {
        }
    }

    /**
     * This class loads buttons in the keyboard. The typed characters are used as the query in search.
     */
    class KeyboardAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return keyItems.size();
        }

        @Override
        public Object getItem(int i) {
            return keyItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Views are reused, so style, text and click listener are set again on every call for the
         * key at position i.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.button_layout, viewGroup, false);
            }
            Button button = view.findViewById(R.id.bt_alphabet);
            try {
                GradientDrawable drawable = (GradientDrawable) button.getBackground();
                drawable.setCornerRadius(5);
                drawable.setColor(ParentApp.primaryColor);
            } catch (Exception ignored) {
            }

            button.setTextColor(ParentApp.secondaryColor);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
                button.setTypeface(ParentApp.typeface);

            JSONObject object = keyItems.get(i);
            try {
                // A key missing either int lands in the catch and keeps whatever text and listener
                // the reused view had.
                final char c = (char) object.getInt("char");
                final char echar = (char) object.getInt("echar");
                button.setText(c + "");
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The first tap after the hint clears it before appending.
                        if (typedCharCount == 0) {
                            searchField.setText("");
                            typedCharCount++;
                        }
                        searchField.setSelected(true);
                        query += echar;
                        searchField.setText("" + searchField.getText() + c);
                        // A single search character never searches; search() also waits for three
                        // displayed characters.
                        if (query.length() > 1) search();
                    }
                });

            } catch (Exception ignored) {
            }
            return view;
        }
    }

    /**
     * This class display the result in a list.
     */
    class ResultAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public Object getItem(int i) {
            return results.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reused rows get colour, size and typeface again on each call; the text is the Hindi or
         * Gurmukhi line followed by its ang number and a dashed separator.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_single_tv, viewGroup, false);
            }
            TextView tv = view.findViewById(R.id.tv_pankti);
            tv.setTextColor(ParentApp.secondaryColor);
            applyTextSize(tv);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
                tv.setTypeface(ParentApp.typeface);
            try {
                JSONObject object = results.get(i);
                if (hindiMode == 1) {
                    tv.setText(object.getString("panktiH") + "\n (Ang number " + object.getString("angid") + ")\n----------------------------");
                } else tv.setText(object.getString("pankti") + "\n (Ang number " + object.getString("angid") + ")\n----------------------------");
            } catch (Exception ignored) {
            }

            return view;
        }

        /**
         * Maps ParentApp.textSizeName, ignoring case, to one of four sizes; any other name, or an
         * exception, leaves the size unchanged.
         */
        private void applyTextSize(TextView textView) {
            try {
                String size = ParentApp.textSizeName.toLowerCase();
                switch (size) {
                    case "small":
                        textView.setTextSize(ParentApp.smallTextSize);
                        break;
                    case "medium":
                        textView.setTextSize(ParentApp.mediumTextSize);
                        break;
                    case "large":
                        textView.setTextSize(ParentApp.largeTextSize);
                        break;
                    case "xlarge":
                        textView.setTextSize(ParentApp.xlargeTextSize);
                        break;
                }

            } catch (Exception ignored) {
            }
        }
    }
}
