/*
 * Searches the appsggs table as the user types, lists up to 50 matching lines, and lets the user
 * open one or keep a single bookmark. Each edit goes through afterTextChanged, which normalises
 * the input and calls searchShabad; that runs a LIKE query on a background thread, then replaces
 * the shared results list on the UI thread. ShabadAdapter draws rows straight from results, so it
 * must be notified after every change. The database handle and preferences are statics on
 * ParentApp and are used from both threads. The bookmark is one "sid" string in preferences, which
 * each row reads when it is bound.
 */
package org.app.waho.wahogranth;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONObject;

public class SearchShabadByEnglish extends AppCompatActivity {
    LinearLayout rootLayout;
    EditText searchBox;
    TextView searchHint;
    ListView resultList;
    Toast toast;
    private int themeColor;
    /**
     * Backing list for ShabadAdapter; it is changed only on the UI thread, always followed by
     * notifyDataSetChanged.
     */
    ArrayList<JSONObject> results;
    ShabadAdapter adapter;
    private DatabaseHelper databaseHelper;
    ProgressDialog progressDialog;
    ProgressBar loadingBar;
    /**
     * Cancels the previous toast first, so a new message replaces it instead of queueing behind
     * it; the kept reference also lets onPause cancel it.
     */
    private void showToast(String msg){
        if (toast!=null)
            toast.cancel();
        toast=Toast.makeText(this,msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }
    /**
     * Expects text already spaced by afterTextChanged. For example, typing "ab c" gives "A B C ",
     * which becomes the pattern "%A B C %" matched against searchData.
     */
    private void searchShabad(final String text){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Rows are collected in a local list and only handed to results on the UI
                    // thread, so the adapter never reads a half-filled list.
                    final ArrayList<JSONObject> rows = new ArrayList<>();
                    String sql="SELECT *FROM appsggs where searchData like ? limit 50";
                    Cursor cursor= ParentApp.database.rawQuery(sql, new String[]{"%"+text.toUpperCase()+"%"});
                    if (cursor.moveToFirst())
                        do {
                            String sid = cursor.getString(cursor.getColumnIndex("sid"));
                            // Removes commas, semicolons, exclamation and question marks, and
                            // every X or x from the displayed line.
                            String pankti = cursor.getString(cursor.getColumnIndex("angpankti")).replace(",", "").replace(";", "")
                                    .replace("!", "").replace("X", "").replace("x", "").replace("?", "");
                            String panktiHindi = cursor.getString(cursor.getColumnIndex("panktiHindi"));
                            String englishPankti = cursor.getString(cursor.getColumnIndex("panktiPE"));
                            JSONObject element = new JSONObject();
                            element.put("pankti", pankti);
                            element.put("panktiH", panktiHindi);
                            element.put("panktiE", englishPankti);
                            element.put("sid", sid);
                            rows.add(element);
                        }
                        while (cursor.moveToNext());
                    else
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SearchShabadByEnglish.this, "Shabad not Found,Please refine your search...", Toast.LENGTH_SHORT).show();
                            }
                        });
                    Thread.sleep(150);
                    cursor.close();
                    // Each keystroke starts its own thread and none is cancelled. The list
                    // therefore ends up showing whichever query posts last, and that query's text
                    // is also the one saved.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            results.clear();
                            results.addAll(rows);
                            adapter.notifyDataSetChanged();
                            loadingBar.setVisibility(View.GONE);
                            SharedPreferences.Editor prefsEditor = ParentApp.prefs.edit();
                            // Saves the query without spaces, so "A B C " is stored as "ABC" for
                            // onCreate to put back in the box.
                            prefsEditor.putString("lastsearch", text.replace(" ", ""));
                            prefsEditor.commit();
                        }
                    });

                }
                catch (Exception error){
                    // On any failure, only the loading bar is hidden; results keep their previous
                    // contents and nothing is saved.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingBar.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }).start();

    }
    /**
     * A stored color of 0 means no theme, and the screen is left unchanged. The list and root
     * backgrounds are painted only when showsaroop is false. The status bar color needs Lollipop
     * or later, together with the system-bar-background flag. Any exception is ignored.
     */
    private void applyColorTheme() {
        try {
            themeColor = ParentApp.prefs.getInt("color", 0);
            if (themeColor != 0)
            {
                if (!ParentApp.prefs.getBoolean("showsaroop", true)){
                    resultList.setBackgroundColor(themeColor);
                    rootLayout.setBackgroundColor(themeColor);

                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = this.getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(themeColor);
                }
            }
        }
        catch (Exception h){}
    }
    /**
     * Order matters here: results, the adapter and the database are set up before the watcher is
     * attached, and the watcher is attached before setText(lastSearch). Restoring the last search
     * therefore fires afterTextChanged and reruns that query.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_by_ang);
        loadingBar=findViewById(R.id.pbarloading);
        searchHint=findViewById(R.id.tv_shabad_to_be_search);
        rootLayout =findViewById(R.id.activity_search_by_ang);
        progressDialog=new ProgressDialog(this);
        progressDialog.setTitle("Loading...");
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        results=new ArrayList<>();
        resultList=findViewById(R.id.lv_Searched_Shabads);
        adapter=new ShabadAdapter();
        resultList.setAdapter(adapter);
        databaseHelper=new DatabaseHelper(this);
        try {
            // An open failure is swallowed here; a later query that fails then only hides the
            // loading bar.
            ParentApp.database=databaseHelper.openDatabase();
        }
        catch (Exception j){

        }
        searchBox=findViewById(R.id.etTextToBeSearched);
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Input of only spaces, such as "   ", reduces to "" and clears the list at once.
                String text = searchBox.getText().toString().toUpperCase().trim().replace(" ", "").trim();
                if (text.equals(""))
                {
                    results.clear();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text=searchBox.getText().toString().toUpperCase().trim().replace(" ","");
                if (text.trim().equals("")){
                    results.clear();
                    adapter.notifyDataSetChanged();
                    return;
                }
                // A single character, e.g. "A", starts no search and leaves the current results on
                // screen.
                if (text.length()<=1) {
                    return;
                }
                // Separate each letter with a space before searching
                String spacedText="";
                // Puts a space after every character, e.g. "WAH" becomes "W A H ".
                for (int i=0;i<text.length();i++){
                    spacedText+=text.charAt(i)+" ";
                }
                // Shown before the background search starts; both the success path and the failure
                // path of searchShabad hide it again.
                loadingBar.setVisibility(View.VISIBLE);
                searchShabad(spacedText);
            }
        });
        // The toast shows the stored form, so "ABC" appears without spaces.
        String lastSearch=ParentApp.prefs.getString("lastsearch","");
        searchBox.setText(lastSearch);
        if (!lastSearch.equalsIgnoreCase(""))
            showToast("Your previous search was "+lastSearch);

        // The position indexes results directly. The sid is parsed to an int and passed as the
        // "sid" extra to RandomAndFromSearch; a non-numeric sid ends in the error toast instead.
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject shabad=results.get(position);
                try {
                    int sid = Integer.parseInt(shabad.getString("sid").trim());
                    startActivity(new Intent(SearchShabadByEnglish.this, RandomAndFromSearch.class).putExtra("sid", sid));
                }
                catch (Exception ee){
                    Toast.makeText(SearchShabadByEnglish.this, "FNFE Error", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Cancels the pending toast so it does not stay on top of the next screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (toast!=null)
            toast.cancel();
    }
    /**
     * Reapplies the theme on every resume, so preference changes made elsewhere take effect on
     * return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        applyColorTheme();
        searchHint.setSelected(true);
        try {
            // Tints the loading spinner with the secondary color; a failure leaves its default
            // look.
            loadingBar.getIndeterminateDrawable().setColorFilter(ParentApp.secondaryColor, PorterDuff.Mode.SRC_IN);
        }
        catch (Exception h){}
    }
    /**
     * Reads the activity's results list directly. bookmarkEnabled is read only once, when the
     * adapter is built in onCreate, so changing "showbookmark" takes effect only after the
     * activity is created again.
     */
    class ShabadAdapter extends BaseAdapter {
        private final boolean bookmarkEnabled;
        public ShabadAdapter(){
            bookmarkEnabled=ParentApp.prefs.getBoolean("showbookmark",false);
        }
        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public Object getItem(int position) {
            return results.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        /**
         * Matches textSizeName case-insensitively against four names. Any other name returns early
         * and leaves the view's current size in place.
         */
        private void applyTextSize(TextView textView) {
            try {
                int size = 0;
                switch (ParentApp.textSizeName.toLowerCase()) {
                    case "small":
                        size = ParentApp.smallTextSize;
                        break;
                    case "medium":
                        size = ParentApp.mediumTextSize;
                        break;
                    case "large":
                        size = ParentApp.largeTextSize;
                        break;
                    case "xlarge":
                        size = ParentApp.xlargeTextSize;
                        break;
                    default:
                        return;
                }
                textView.setTextSize(size);
            } catch (Exception e) {
            }
        }
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Reuses the recycled row when there is one; single_search is inflated only when none
            // is passed in.
            if (view==null) view= LayoutInflater.from(parent.getContext()).inflate(R.layout.single_search,parent,false);
            TextView tvEnglishPankti,tvPankti=view.findViewById(R.id.tv_pankti);
            // The custom typeface is applied only on KitKat or older.
            if (Build.VERSION.SDK_INT <=Build.VERSION_CODES.KITKAT)
                tvPankti.setTypeface(ParentApp.typeface);
            tvEnglishPankti=view.findViewById(R.id.tv_pankti_english);
            TextView tvHindi =view.findViewById(R.id.tv_pankti_hindi);
            tvPankti.setTextColor(ParentApp.secondaryColor);
            tvEnglishPankti.setTextColor(ParentApp.secondaryColor);
            tvHindi.setTextColor(ParentApp.secondaryColor);
            applyTextSize(tvPankti);
            applyTextSize(tvEnglishPankti);
            applyTextSize(tvHindi);
            // A missing JSON key throws into the empty catch, so the row keeps whatever was set
            // before the failing call.
            try {
                JSONObject item = results.get(position);
                    tvPankti.setText(item.getString("pankti"));
                    tvEnglishPankti.setText(item.getString("panktiE"));
                    // The trailing newline adds a blank line beneath the Hindi text.
                    tvHindi.setText(item.getString("panktiH")+"\n");
                final ImageView bookmarkIcon = view.findViewById(R.id.ivbookmark);
                if (!bookmarkEnabled) {
                    bookmarkIcon.setVisibility(View.GONE);
                } else {
                    // savedSid and sid are captured when the row is bound. The click listener uses
                    // this snapshot, which is why each change below calls notifyDataSetChanged to
                    // rebind rows with fresh values.
                    final String savedSid = ParentApp.prefs.getString("sid", "");
                    final String sid = item.getString("sid").trim();
                    // An empty saved sid means no bookmark; in that case the icon image is not set
                    // here.
                    if (!savedSid.equalsIgnoreCase("")) {
                        if (savedSid.equalsIgnoreCase(sid))
                            bookmarkIcon.setImageResource(R.drawable.ic_bookmark_filled_small);
                        else
                            bookmarkIcon.setImageResource(R.drawable.ic_bookmark_empty);
                    }
                    bookmarkIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The prompt appears only when "alertbookmark" is on, a bookmark
                            // exists, and this row is a different one. For example, with "12"
                            // saved, tapping row 12 clears the bookmark, and tapping row 40 with
                            // the alert off moves it straight to 40.
                            if (ParentApp.prefs.getBoolean("alertbookmark", false) && !savedSid.equals("") && !savedSid.equalsIgnoreCase(sid)) {
                                AlertDialog.Builder popup = new AlertDialog.Builder(SearchShabadByEnglish.this);
                                popup.setTitle("Warning ?");
                                popup.setCancelable(false);
                                popup.setMessage("Previous bookmark will be overridden, are you sure to bookmark this ?");
                                popup.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Overwrites the single bookmark. Rebinding redraws the
                                        // previously filled row as empty and refreshes the
                                        // captured sids.
                                        ParentApp.prefs.edit().putString("sid", sid).commit();
                                        bookmarkIcon.setImageResource(R.drawable.ic_bookmark_filled_small);
                                        notifyDataSetChanged();
                                    }
                                });
                                // Closes the dialog and leaves the bookmark unchanged.
                                popup.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                popup.setNeutralButton("View bookmark", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Shows the bookmarked line's ang and cleaned text in a
                                        // toast without changing the bookmark; the cursor is
                                        // closed whether or not a row was found.
                                        Cursor cursor = ParentApp.database.rawQuery("select *from appsggs where sid=" + savedSid, null);
                                        if (cursor.moveToNext()) {
                                            String ang = cursor.getString(cursor.getColumnIndex("angid"));
                                            String pankti = cursor.getString(cursor.getColumnIndex("angpankti")).replace(",", "").replace(";", "").replace("!", "")
                                                    .replace("X", "").replace("x", "").replace("?", "");
                                            showToast("Ang " + ang + "\n\n\"" + pankti + "\"");
                                        }
                                        cursor.close();
                                    }
                                });
                                popup.create().show();

                            } else {
                                // Tapping the bookmarked row stores "" and clears the bookmark;
                                // tapping any other row stores its sid.
                                if (savedSid.equalsIgnoreCase(sid)) {
                                    ParentApp.prefs.edit().putString("sid", "").commit();
                                    bookmarkIcon.setImageResource(R.drawable.ic_bookmark_empty);
                                } else {
                                    ParentApp.prefs.edit().putString("sid", sid).commit();
                                    bookmarkIcon.setImageResource(R.drawable.ic_bookmark_filled_small);
                                }
                                // Rebinds all rows so the other icons and their captured savedSid
                                // match the new preference.
                                notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
            catch (Exception e){}
            return view;
        }
    }
}
