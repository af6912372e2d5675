/*
 * Shows the rows of one ang from the shared local table appsggs in a list, with stepping between
 * angs, a go-to dialog and a single bookmark kept as the "sid" preference. onCreate reads the
 * "mode" extra to choose the first ang. "search" keeps the default ang 1, "single" uses the
 * "angnumber" extra, "sid" jumps to the bookmark through loadBookmark, and any other value resumes
 * from the saved "lastang". Every ang change goes through loadAng, which queries on a worker
 * thread and swaps the rows into panktis on the UI thread for PanktiAdapter. The fields
 * bookmarkPosition, bookmarkScrolled and mode are shared between loadAng, the adapter's "View
 * bookmark" action and a polling thread.
 */
package org.app.waho.wahogranth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONObject;

public class ReadSGGS extends AppCompatActivity {

    /**
     * The "mode" intent extra; null makes onCreate finish. The "View bookmark" action switches it
     * to "sid" for a while so that loadAng records the bookmark row.
     */
    private String mode;
    private DatabaseHelper dbHelper;
    ListView listView;
    PanktiAdapter adapter;
    ArrayList<JSONObject> panktis;
    /**
     * Current ang. The menu steps and the go-to dialog keep it within 1..1430, while values from
     * the intent or preferences are used as given.
     */
    int ang = 1;
    /**
     * Index in panktis of the row whose sid equals the saved bookmark, or -1 until one is found.
     * Only loadAng sets it, and only in "sid" mode.
     */
    int bookmarkPosition = -1;
    /**
     * 0 until the list has scrolled to the bookmark, then 1. The thread started by "View bookmark"
     * polls this flag.
     */
    int bookmarkScrolled = 0;
    /**
     * Holds the last toast so that showToast can cancel it, which keeps rapid messages from
     * queueing behind each other.
     */
    Toast toast;
    private AppBarLayout appBar;
    /**
     * Whether rows show the bookmark icon. It is seeded from the "showbookmark" preference in the
     * adapter constructor and switched on by loadAng the first time a bookmark row is found.
     */
    boolean showBookmark;
    private void showToast(String value){
        if(toast!=null)
            toast.cancel();
        toast = Toast.makeText(ReadSGGS.this,value,Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }

    /**
     * Looks up the saved sid, shows a toast with its ang and cleaned text, then loads that ang.
     * With an empty sid or no matching row it falls back to ang 1. Any exception skips the load
     * entirely.
     */
    private void loadBookmark(){

        try {

            String sid = ParentApp.prefs.getString("sid", "");
            String angNumber = "1";
            if(!sid.equalsIgnoreCase("")){

                Cursor c = ParentApp.database.rawQuery("select *from appsggs where sid=?", new String[]{sid});

                if (c.moveToNext()) {

                    angNumber = c.getString(c.getColumnIndex("angid"));
                    String pankti = c.getString(c.getColumnIndex("angpankti"));
                    // Strips the same punctuation and X/x characters that loadAng removes, so the
                    // toast text matches the row shown in the list.
                    pankti = pankti.replace(",", "").replace(";", "").replace("!", "").replace("X", "").replace("x", "").replace("?", "");

                    showToast("Ang " + angNumber + "\n\n\"" + pankti + "\"");

                }

                c.close();
            }
            // angid is read as a string, so it is trimmed before parsing. A non-numeric value
            // throws before ang is assigned, and nothing is loaded.
            ang = Integer.parseInt(angNumber.trim());
            loadAng();
        }
        catch (Exception e){}
    }

    /**
     * Builds a themed dialog that asks for an ang number and loads that ang when the number is
     * valid. Cancel only dismisses the dialog.
     */
    private void showGotoDialog(){
        try {
            Dialog dialog = new Dialog(ReadSGGS.this);
            View dialogView = getLayoutInflater().inflate(R.layout.enter_ang_number, null);
            dialogView.setBackgroundColor(ParentApp.primaryColor);
            dialog.setContentView(dialogView);
            dialog.setTitle("Go to Specific Ang...");
            final EditText angNumber = dialog.findViewById(R.id.etAngNumber);
            Button btcancel = dialog.findViewById(R.id.btcancel);
            Button btgo = dialog.findViewById(R.id.btgo);
            // The cast fails if a button background is not a GradientDrawable, and the empty catch
            // lets the dialog still open.
            try {
                GradientDrawable bg1 = (GradientDrawable) btcancel.getBackground();
                bg1.setCornerRadius(5);
                bg1.setColor(getResources().getColor(R.color.colorWhite));
                GradientDrawable bg2 = (GradientDrawable) btgo.getBackground();
                bg2.setCornerRadius(5);
                bg2.setColor(getResources().getColor(R.color.colorWhite));
            } catch (Exception e) {
            }
            btcancel.setBackgroundColor(ParentApp.secondaryColor);
            btgo.setBackgroundColor(ParentApp.secondaryColor);
            btgo.setTextColor(ParentApp.primaryColor);
            btcancel.setTextColor(ParentApp.primaryColor);
            btcancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            btgo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This local ang shadows the field, which is why the field is assigned through
                    // ReadSGGS.this.ang further down.
                    String ang = angNumber.getText().toString();
                    if (ang.equals("")){
                        showToast("Pleas enter an Ang number first...");
                    }
                    else {
                        try {
                            int angInt = Integer.parseInt(ang);
                            // Accepts 1..1430 only. For example, "0" and "1431" get the toast,
                            // while "12" loads ang 12. Text that is not a number, or digits beyond
                            // int range, make parseInt throw, and the catch shows the same toast.
                            if (!(angInt > 0 && angInt <= 1430)) {
                                showToast("Please enter a valid ang number (1-1430).");
                            } else {
                                // Hides the keyboard using the EditText's window token before the
                                // dialog that owns that window is dismissed.
                                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(angNumber.getWindowToken(), 0);
                                dialog.dismiss();
                                ReadSGGS.this.ang = angInt;
                                loadAng();
                            }
                        }catch (Exception e){
                            showToast("Please enter a valid ang number (1-1430).");
                        }
                    }
                }
            });
            dialog.show();
        }catch (Exception e){}
    }

    /**
     * Empties the list, then reads every row of the current ang on a worker thread, and puts them
     * into the list and notifies the adapter on the UI thread. In "sid" mode it also records where
     * the saved sid sits. Any error is swallowed and the title stays at the loading text.
     */
    private void loadAng() {
        // Clearing and notifying first removes the previous ang's rows from the screen while the
        // query runs.
        panktis.clear();
        adapter.notifyDataSetChanged();
        setTitle("Loading,Please wait...");
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    String sid = ParentApp.prefs.getString("sid","");
                    final ArrayList<JSONObject> rows = new ArrayList<>();

                    // ang is an int, so the concatenated SQL can only ever contain a number.
                    Cursor c = ParentApp.database.rawQuery("SELECT *FROM appsggs where angid=" + ang, null);

                    while (c.moveToNext()) {

                        String pankti = c.getString(c.getColumnIndex("angpankti")).replace(",", "").replace("?", "").replace(";", "").replace("x", "").replace("X","").replace("!","");
                        String sidValue = c.getString(c.getColumnIndex("sid"));
                        String hindi = c.getString(c.getColumnIndex("panktiHindi"));
                        String panktiE = c.getString(c.getColumnIndex("panktiPE"));
                        String panktiEM = c.getString(c.getColumnIndex("panktiE"));

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("pankti", pankti);
                        // The sid is trimmed so that it matches the adapter's trimmed comparison
                        // against the saved bookmark.
                        jsonObject.put("sid", sidValue.trim());
                        jsonObject.put("panktiH", hindi);
                        jsonObject.put("panktiE", panktiE);
                        jsonObject.put("panktiEM", panktiEM);

                        rows.add(jsonObject);

                        // remember the row of the bookmarked pankti when opened in bookmark mode
                        if (mode != null) {
                            // The -1 guard keeps only the first match. The "View bookmark" handler
                            // resets the field to -1 before it reloads.
                            if (bookmarkPosition == -1) {
                                if (mode.equalsIgnoreCase("sid")) {
                                    if (sidValue.equalsIgnoreCase(sid)) {
                                        bookmarkPosition = rows.size() - 1;
                                    }
                                }
                            }
                        }

                    }
                    c.close();

                    Thread.sleep(200);
                    ReadSGGS.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Rows are built off the UI thread and only swapped into panktis here,
                            // because the adapter reads panktis on the UI thread.
                            panktis.clear();
                            panktis.addAll(rows);
                            setTitle("Ang number " + ang);
                            if(bookmarkPosition!=-1){

                                // The first time a bookmark row is found, the preference and the
                                // field are both turned on, so bookmark icons appear from then on.
                                if(!ParentApp.prefs.getBoolean("showbookmark",false)){
                                    ParentApp.prefs.edit().putBoolean("showbookmark",true).commit();
                                    showBookmark = true;
                                }

                                adapter.notifyDataSetChanged();
                                // Scrolls only once per reset. Setting the flag to 1 also releases
                                // the polling thread started by "View bookmark".
                                if (bookmarkScrolled == 0) {
                                    listView.smoothScrollToPosition(bookmarkPosition);
                                    bookmarkScrolled = 1;
                                }
                            }
                            else{
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
                catch (Exception e){}
            }
        }).start();
    }

    /**
     * Copies the "color" preference into the shared primaryColor; 0 means no colour was chosen,
     * and the views keep their defaults. The list background is coloured only when "showsaroop" is
     * false. The status bar colour needs API 21 or later.
     */
    private void applyTheme() {
        try {
            ParentApp.primaryColor = ParentApp.prefs.getInt("color", 0);
            if (ParentApp.primaryColor != 0) {

                if (!ParentApp.prefs.getBoolean("showsaroop", true))
                    listView.setBackgroundColor(ParentApp.primaryColor);

                appBar.setBackgroundColor(ParentApp.primaryColor);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(ParentApp.primaryColor);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fullscreen flag is set before setContentView so that it applies to the first layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_read_sggs);

        appBar = findViewById(R.id.appbarmain);
        setSupportActionBar(findViewById(R.id.toolbar));
        // panktis and the adapter must exist before any loadAng call, because loadAng clears the
        // list and notifies the adapter.
        panktis = new ArrayList<>();
        adapter = new PanktiAdapter();

        dbHelper = new DatabaseHelper(ReadSGGS.this);
        try {
            // Opens the database into the shared ParentApp.database, which every query in this
            // activity uses. Any failure is ignored.
            ParentApp.database = dbHelper.openDatabase();
        }
        catch (Exception e){}

        listView = findViewById(R.id.lv_Shabads);
        listView.setAdapter(adapter);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        if(intent!=null){
            mode = intent.getStringExtra("mode");
            if(mode!=null){

                // Chooses the first ang from the mode. "search" loads the initial ang 1, "single"
                // loads the "angnumber" extra, "sid" goes through loadBookmark, and any other mode
                // uses "lastang".
                if(mode.equals("search")){
                    loadAng();
                }
                else if (mode.equals("single")){
                    int angNumber = intent.getIntExtra("angnumber", -1);
                    // -1 is the default when the extra is absent, and in that case the activity
                    // closes.
                    if (angNumber!=-1){
                        ang = angNumber;
                        loadAng();
                    }
                    else
                        finish();
                }
                else{
                    if(mode.equalsIgnoreCase("sid")){
                        loadBookmark();
                    }
                    else{

                        if(ParentApp.prefs.getBoolean("savelastang",true)) {
                            // "lastang" defaults to the current ang, which is 1 here. Only a saved
                            // value other than 1 triggers the reminder toast, posted 2000 ms
                            // later.
                            ang = ParentApp.prefs.getInt("lastang", ang);
                            if (ang != 1){
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ParentApp.showToast("Last ang read : " + ang, ReadSGGS.this);
                                    }
                                }, 2000);
                            }
                        }
                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        loadAng();
                    }

                }

            }
            else
                finish();
        }
        else
            finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.goto_menu,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts as "previous ang". At ang 1 it calls onBackPressed, and then the ang-1<=0
        // check returns false without reloading. At ang 5 it loads ang 4.
        if(item.getItemId() == android.R.id.home){
            if(ang==1)
                onBackPressed();

            if ((ang - 1) <= 0)
                return false;

            ang = ang - 1;

            loadAng();

        }
        else if(item.getItemId() == R.id.mi_goto_ang){
            // Next ang, stopping at 1430: from 1430, ang+1 is 1431 and the method returns false
            // without changing anything.
            if ((ang + 1) >= 1431)
                return false;
            ang = ang + 1;
            loadAng();
        }
        else if(item.getItemId() == R.id.mi_goto_ang_particular){
            showGotoDialog();
        }
        // Handled items also fall through to super, which returns its own result.
        return super.onOptionsItemSelected(item);
    }



    @Override
    protected void onPause() {
        super.onPause();

        // Only "all" mode saves the current ang, and only when "savelastang" is on. onCreate reads
        // this value back for modes other than search, single and sid.
        if(mode!=null) {
            if (mode.equalsIgnoreCase("all")) {
                if (ParentApp.prefs.getBoolean("savelastang", true))
                    ParentApp.prefs.edit().putInt("lastang", ang).commit();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running the theme here, not in onCreate, picks up a colour changed elsewhere when the
        // user returns to this screen.
        applyTheme();
    }
    /**
     * Binds each JSONObject in panktis to a single_search row: the text, two translation views, a
     * bookmark icon, and a tap that opens PanktiDetails.
     */
    class PanktiAdapter extends BaseAdapter{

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
        public PanktiAdapter() {
            showBookmark = ParentApp.prefs.getBoolean("showbookmark", false);
        }

        /**
         * Maps textSizeName, lower-cased, to one of the shared sizes. For example, "Large" becomes
         * "large" and uses largeTextSize. An unknown name returns early and leaves the view's size
         * unchanged, and a null name throws inside the catch with the same result.
         */
        private void applyTextSize(TextView textView) {
            try {
                int textSize = ParentApp.mediumTextSize;
                switch (ParentApp.textSizeName.toLowerCase()) {
                    case "small":
                        textSize = ParentApp.smallTextSize;
                        break;
                    case "medium":
                        textSize = ParentApp.mediumTextSize;
                        break;
                    case "large":
                        textSize = ParentApp.largeTextSize;
                        break;
                    case "xlarge":
                        textSize = ParentApp.xlargeTextSize;
                        break;
                    default:
                        return;
                }
                textView.setTextSize(textSize);
            }
            catch (Exception e){}
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Rows are recycled, so every view below is set again on each bind.
            if(convertView==null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_search,parent,false);
            }

            TextView tvPankti = convertView.findViewById(R.id.tv_pankti);

            // The shared typeface is applied only on KitKat and older.
            if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.KITKAT)
                tvPankti.setTypeface(ParentApp.typeface);

            TextView tvPanktiE = convertView.findViewById(R.id.tv_pankti_english);
            TextView tvPanktiH = convertView.findViewById(R.id.tv_pankti_hindi);

            tvPankti.setTextColor(ParentApp.secondaryColor);
            tvPanktiE.setTextColor(ParentApp.secondaryColor);
            tvPanktiH.setTextColor(ParentApp.secondaryColor);

            applyTextSize(tvPankti);
            applyTextSize(tvPanktiE);
            applyTextSize(tvPanktiH);

            final JSONObject object = panktis.get(position);
            try {
                tvPankti.setText(object.getString("pankti"));
                tvPanktiE.setText(object.getString("panktiE"));
                // The Hindi text and the "panktiEM" text share one view, separated by blank lines.
                tvPanktiH.setText(object.getString("panktiH")+"\n\n"+object.getString("panktiEM")+"\n\n");

                final ImageView bookmarkIcon = convertView.findViewById(R.id.ivbookmark);
                // With icons off the image is hidden and no click handler is attached.
                if(!showBookmark) {
                    bookmarkIcon.setVisibility(View.GONE);
                }

                else{
                    // a recycled row may come from a bind with icons off
                    bookmarkIcon.setVisibility(View.VISIBLE);

                    final String savedSid = ParentApp.prefs.getString("sid","");
                    final String objectSid = object.getString("sid").trim();

                    // With no saved bookmark, no image is set here.
                    if(!savedSid.equalsIgnoreCase("")) {

                        if (savedSid.equalsIgnoreCase(objectSid))
                            bookmarkIcon.setImageResource(R.drawable.ic_bookmark_filled_small);
                        else
                            bookmarkIcon.setImageResource(R.drawable.ic_bookmark_empty);
                    }
                    // savedSid is captured when the row is bound. notifyDataSetChanged after each
                    // change rebinds the rows, so the captured value and the icons are refreshed.
                    bookmarkIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // A confirmation dialog appears only when "alertbookmark" is on and a
                            // different row is already bookmarked. In every other case the toggle
                            // below runs at once.
                            if (ParentApp.prefs.getBoolean("alertbookmark", false)) {

                                if (!savedSid.equals("")) {

                                    if (!savedSid.equalsIgnoreCase(objectSid)) {

                                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ReadSGGS.this);
                                        alertDialog.setTitle("Warning ?");
                                        alertDialog.setCancelable(false);
                                        alertDialog.setMessage("Previous bookmark will be overridden, are you sure to bookmark this ?");
                                        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // Yes replaces the old bookmark with this row, and
                                                // rebinding turns the previously filled icon back to
                                                // empty.
                                                ParentApp.prefs.edit().putString("sid", objectSid).commit();
                                                bookmarkIcon.setImageResource(R.drawable.ic_bookmark_filled_small);
                                                notifyDataSetChanged();
                                            }
                                        });
                                        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                            }
                                        });
                                        alertDialog.setNeutralButton("View bookmark", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // Resets the position and the scroll flag and forces
                                                // "sid" mode, so that loadBookmark's reload finds
                                                // the bookmark row and scrolls to it once.
                                                bookmarkPosition = -1;
                                                bookmarkScrolled = 0;
                                                final String previousMode = mode;
                                                mode = "sid";
                                                loadBookmark();
                                                // restore the previous mode once the list has scrolled to the bookmark
                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try{
                                                            // Polls once a second until the UI thread has
                                                            // scrolled to the bookmark.
                                                            while (bookmarkScrolled == 0)
                                                                Thread.sleep(1000);
                                                            mode = previousMode;
                                                        }
                                                        catch (Exception e){}
                                                    }
                                                }).start();
                                            }
                                        });
                                        alertDialog.create().show();
                                        // Returns so that the direct toggle below does not run
                                        // while the dialog decides.
                                        return;
                                    }
                                }
                            }
                            // Tapping the bookmarked row clears the bookmark. Tapping any other
                            // row moves the bookmark there; for example, with "A" saved, tapping
                            // row "B" stores "B".
                            if (savedSid.equalsIgnoreCase(objectSid)) {
                                ParentApp.prefs.edit().putString("sid","").commit();
                                bookmarkIcon.setImageResource(R.drawable.ic_bookmark_empty);
                            }
                            else {
                                ParentApp.prefs.edit().putString("sid", objectSid).commit();
                                bookmarkIcon.setImageResource(R.drawable.ic_bookmark_filled_small);
                            }
                            notifyDataSetChanged();
                        }
                    });
                }
            }
            catch (Exception e){}

            // A tap on the row passes the row's JSON as a string extra to PanktiDetails.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ReadSGGS.this, PanktiDetails.class);
                    intent.putExtra("object", object.toString());
                    startActivity(intent);
                }
            });

            return convertView;
        }
    }



}
