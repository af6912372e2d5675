/*
 * Shows the rows of the "hindisggs" table in the private "hdb" database for one ang number at a
 * time, with previous, next and go-to navigation bounded to 1..1430. onCreate restores the switch
 * states and the last ang from ParentApp.prefs, lets an "ang" intent extra override that ang,
 * wires the adapter to the shared shabads list and makes the first load. Every navigation path
 * sets angNumber and then calls loadShabads, which swaps the list contents on the UI thread. The
 * adapter reads the switches on each getView, so a toggle only needs to persist its pref and
 * notify. onDestroy stores angNumber under "lastang1" when saving is enabled.
 */
package org.app.waho.wahogranth;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONObject;

public class LariwarHindi extends AppCompatActivity {

    /**
     * Current ang. prev, next and the go-to dialog keep it within 1..1430, but values from prefs
     * or the intent extra are used as they are.
     */
    int angNumber = 1;
    ListView shabadList;
    /**
     * One list instance for the activity's life. It is changed only on the UI thread and read by
     * HindiAdapter.
     */
    ArrayList<JSONObject> shabads;
    /**
     * Checked states are read by the adapter on every getView and persisted under "sw11".."sw55"
     * by showhidepankti.
     */
    Switch noSpaceSwitch,arathSwitch,padarathSwitch,aucharanSwitch,noteSwitch;
    Switch saveLastAngSwitch;
    LinearLayout mainLayout;
    HindiAdapter adapter;
    SQLiteDatabase database;
    TextView angNumberView;


    /**
     * Maps ParentApp.textSizeName, case-insensitively, to one of four sizes. Any other name, or a
     * failure such as a null name, leaves the view's current size unchanged.
     */
    private void applyTextSize(TextView view) {
        try {
            String size = ParentApp.textSizeName.toLowerCase();
            switch (size) {
                case "medium":
                    view.setTextSize(ParentApp.mediumTextSize);
                    break;
                case "large":
                    view.setTextSize(ParentApp.largeTextSize);
                    break;
                case "xlarge":
                    view.setTextSize(ParentApp.xlargeTextSize);
                    break;
                case "small":
                    view.setTextSize(ParentApp.smallTextSize);
                    break;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Reads the rows of the current angNumber on a worker thread. They are put into shabads and
     * the list is notified only on the UI thread, where the adapter reads shabads. Any failure (a
     * missing table, a column or a null id) opens Lariwar at ang 1 in "hindi" mode and closes this
     * screen.
     */
    private void loadShabads() {


        new Thread(new Runnable() {
            @Override
            public void run() {
                Cursor c = null;
                try {
                    // Rows are collected in a local list, so the adapter never sees a half-filled
                    // list. The swap into shabads happens in a single UI step.
                    final ArrayList<JSONObject> rows = new ArrayList<>();


                    // angNumber is read here on the worker thread, so the ang loaded is whatever
                    // value it holds when the thread reaches this line.
                    c = database.rawQuery("SELECT *FROM hindisggs where ang=" + angNumber, null);

                    while (c.moveToNext()) {
                        String bani = c.getString(c.getColumnIndex("bani"));
                        String id = c.getString(c.getColumnIndex("id"));
                        String padarath = c.getString(c.getColumnIndex("padarath"));
                        String note = c.getString(c.getColumnIndex("note"));
                        String aucharan = c.getString(c.getColumnIndex("aucharan"));
                        String arath = c.getString(c.getColumnIndex("arath"));

                        JSONObject jo = new JSONObject();
                        jo.put("bani", bani);
                        // Only id is trimmed. The other columns are stored exactly as read, and
                        // the adapter shown here never reads id.
                        jo.put("id",id.trim());
                        jo.put("padarath", padarath);
                        jo.put("note", note);
                        jo.put("aucharan", aucharan);
                        jo.put("arath", arath);
                        rows.add(jo);
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // The label and the list are updated in the same UI pass, so the shown
                            // number always matches the rows.
                            angNumberView.setText("Ang number " + angNumber);

                            // The list is cleared and refilled in place because the adapter reads
                            // this same instance. The notify that follows must come in the same
                            // pass, after the change.
                            shabads.clear();
                            shabads.addAll(rows);
                            adapter.notifyDataSetChanged();
                            // Scrolls back to the top so a new ang starts at its first row.
                            shabadList.smoothScrollToPosition(0);

                        }
                    });
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(LariwarHindi.this, Lariwar.class).putExtra("ang", 1).putExtra("mode", "hindi"));
                            finish();
                        }
                    });


                } finally {
                    // one close for every way out, also when a row throws
                    if (c != null)
                        c.close();
                }
            }
        }).start();

    }


    /**
     * Builds a dialog from enter_ang_number. Cancel only dismisses. An empty entry shows a toast
     * and leaves the dialog open.
     */
    private void showGoToDialog() {
        try {
            final Dialog chooseangdialog = new Dialog(LariwarHindi.this);
            LayoutInflater li = getLayoutInflater();
            View view = li.inflate(R.layout.enter_ang_number, null);
            view.setBackgroundColor(ParentApp.primaryColor);
            chooseangdialog.setContentView(view);
            chooseangdialog.setTitle("Go to Specific Ang...");

            final EditText angInput = chooseangdialog.findViewById(R.id.etAngNumber);
            Button cancel = chooseangdialog.findViewById(R.id.btcancel);
            Button go = chooseangdialog.findViewById(R.id.btgo);
            // The casts fail if a button background is not a GradientDrawable. The catch lets the
            // colour settings below still run.
            try {
                ((GradientDrawable) cancel.getBackground()).setCornerRadius(5);
                ((GradientDrawable) cancel.getBackground()).setColor(getResources().getColor(R.color.colorWhite));
                ((GradientDrawable) go.getBackground()).setCornerRadius(5);
                ((GradientDrawable) go.getBackground()).setColor(getResources().getColor(R.color.colorWhite));
            } catch (Exception e) {

            }
            cancel.setBackgroundColor(ParentApp.secondaryColor);
            go.setBackgroundColor(ParentApp.secondaryColor);
            go.setTextColor(ParentApp.primaryColor);
            cancel.setTextColor(ParentApp.primaryColor);

            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    chooseangdialog.dismiss();

                }
            });

            go.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    String value = angInput.getText().toString();
                    if (value.equals("")) {
                        ParentApp.showToast("Pleas enter an Ang number first...", LariwarHindi.this);
                    } else {
                        try {
                            // Non-numeric or out-of-int input throws NumberFormatException, which
                            // the inner catch swallows, so the dialog stays open with no message.
                            // "0042" parses to 42 and loads ang 42.
                            int ang = Integer.parseInt(value);
                            // The same 1..1430 bound applies in next and prev. "1431" and "0" both
                            // reach the toast.
                            if (ang > 0 && ang <= 1430) {
                                // The keyboard is hidden using the input's window token before the
                                // dialog that holds it is dismissed.
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(angInput.getWindowToken(), 0);
                                chooseangdialog.dismiss();
                                angNumber = ang;
                                loadShabads();
                            } else {
                                ParentApp.showToast("Please enter a valid ang number (1-1430).", LariwarHindi.this);

                            }
                        } catch (Exception e) {

                        }
                    }

                }
            });

            chooseangdialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Clicking at 1430 does nothing, since 1431 >= 1431. At 1429 it moves to 1430 and reloads.
     */
    public void next(View v) {
        if (angNumber + 1 >= 1431) {
        } else {
            angNumber++;
           loadShabads();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lariwar_hindi);
        angNumberView = findViewById(R.id.tvangnumber);
        applyTextSize(angNumberView);


        mainLayout = findViewById(R.id.llmain);

        // Defaults to true when the pref is absent.
        if (ParentApp.prefs.getBoolean("showsaroop", true)) {
            mainLayout.setBackgroundColor(Color.parseColor("#89a95307"));
        } else {
            mainLayout.setBackgroundColor(ParentApp.primaryColor);

        }

        noSpaceSwitch = findViewById(R.id.sw1);
        arathSwitch = findViewById(R.id.sw2);
        padarathSwitch = findViewById(R.id.sw3);
        aucharanSwitch = findViewById(R.id.sw4);
        noteSwitch = findViewById(R.id.sw5);
        saveLastAngSwitch = findViewById(R.id.sw6);

        // Defaults to true, so a fresh install restores "lastang1". When that key is absent, the
        // current angNumber of 1 is kept.
        boolean saveLastAngChecked = ParentApp.prefs.getBoolean("savelastang1", true);
        saveLastAngSwitch.setChecked(saveLastAngChecked);
        if (saveLastAngChecked) {
            angNumber = ParentApp.prefs.getInt("lastang1", angNumber);

            if (angNumber != 1) {
                // The Handler is created on the main thread, so the toast runs there 2000 ms
                // later. It reads angNumber at that moment, which may already hold the intent
                // extra's value or a later navigation.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ParentApp.showToast("Last ang read : " + angNumber, LariwarHindi.this);

                    }
                }, 2000);
            }
        }

        try {
            // The "ang" extra is read as a String. A missing, null or non-numeric value keeps
            // the restored last ang, or 1.
            angNumber = Integer.parseInt(getIntent().getStringExtra("ang"));
        } catch (Exception e) {
        }


        // Restored before the adapter is built, so the first getView sees them. Only arath
        // defaults to on.
        noSpaceSwitch.setChecked(ParentApp.prefs.getBoolean("sw11", false));
        arathSwitch.setChecked(ParentApp.prefs.getBoolean("sw22", true));
        padarathSwitch.setChecked(ParentApp.prefs.getBoolean("sw33", false));
        aucharanSwitch.setChecked(ParentApp.prefs.getBoolean("sw44", false));
        noteSwitch.setChecked(ParentApp.prefs.getBoolean("sw55", false));

        shabads = new ArrayList<>();
        adapter = new HindiAdapter();
        shabadList = findViewById(R.id.lv_Shabads);
        shabadList.setAdapter(adapter);

        // MODE_PRIVATE opens, or creates if absent, a database file private to the app. A freshly
        // created one has no hindisggs table, which sends loadShabads to its fallback.
        database =  openOrCreateDatabase("hdb", Context.MODE_PRIVATE, null);
        loadShabads();



    }

    @Override
    protected void onDestroy() {

        // Reads the pref rather than the switch. showhidepankti keeps the two in step. commit
        // writes synchronously before super.onDestroy runs.
        boolean save = ParentApp.prefs.getBoolean("savelastang1", true);
        if (save) {
            ParentApp.prefs.edit().putInt("lastang1", angNumber).commit();
        }
        super.onDestroy();

    }

    public void particular(View v) {
        showGoToDialog();
    }

    /**
     * At ang 1 this does nothing, since 0 <= 0. At 2 it moves to 1 and reloads.
     */
    public void prev(View v) {
        if (angNumber - 1 <= 0) {
        } else {
            angNumber--;
          loadShabads();
        }
    }

    /**
     * Click handler shared by all six switches. It picks the switch by view id and writes its
     * checked state to the matching pref key.
     */
    public void showhidepankti(View v) {

        if (v.getId() == R.id.sw1) {

            if (!noSpaceSwitch.isChecked()) {
                ParentApp.prefs.edit().putBoolean("sw11", false).commit();

            } else {
                ParentApp.prefs.edit().putBoolean("sw11", true).commit();


            }

        } else if (v.getId() == R.id.sw2) {

            if (!arathSwitch.isChecked()) {
                ParentApp.prefs.edit().putBoolean("sw22", false).commit();

            } else {
                ParentApp.prefs.edit().putBoolean("sw22", true).commit();


            }

        } else if (v.getId() == R.id.sw3) {

            if (!padarathSwitch.isChecked()) {
                ParentApp.prefs.edit().putBoolean("sw33", false).commit();

            } else {
                ParentApp.prefs.edit().putBoolean("sw33", true).commit();


            }

        } else if (v.getId() == R.id.sw4) {

            if (!aucharanSwitch.isChecked()) {
                ParentApp.prefs.edit().putBoolean("sw44", false).commit();

            } else {
                ParentApp.prefs.edit().putBoolean("sw44", true).commit();


            }

        } else if (v.getId() == R.id.sw5) {

            if (!noteSwitch.isChecked()) {
                ParentApp.prefs.edit().putBoolean("sw55", false).commit();

            } else {
                ParentApp.prefs.edit().putBoolean("sw55", true).commit();


            }

        } else if (v.getId() == R.id.sw6) {

            if (!saveLastAngSwitch.isChecked()) {
                ParentApp.prefs.edit().putBoolean("savelastang1", false).commit();

            } else {
                ParentApp.prefs.edit().putBoolean("savelastang1", true).commit();


            }

        }
        // Redraws the visible rows so visibility and space-removal changes take effect at once.
        // Toggling sw6 changes nothing in the rows.
        adapter.notifyDataSetChanged();
    }


    /**
     * Inner class: it reads the outer activity's shabads list and switches directly, so it depends
     * on onCreate having set them before any getView.
     */
    class HindiAdapter extends BaseAdapter {

        public HindiAdapter() {

        }

        @Override
        public int getCount() {
            return shabads.size();
        }

        @Override
        public Object getItem(int position) {
            return shabads.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position itself serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps the visibility, colours and text of the row it last showed, so
            // every property below is set again on each call.
            if (convertView == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
                convertView = layoutInflater.inflate(R.layout.hindilayout, parent, false);
            }

            TextView banitv = convertView.findViewById(R.id.tvbani);

            // On API 19 and below, only the bani view gets ParentApp.typeface. Newer versions use
            // the layout's font.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
                banitv.setTypeface(ParentApp.typeface);


            TextView arathtv = convertView.findViewById(R.id.tvarath);
            TextView padarthtv = convertView.findViewById(R.id.tvpadarath);
            TextView aucharantv = convertView.findViewById(R.id.tvaucharan);
            TextView notetv = convertView.findViewById(R.id.tvnote);

            if (arathSwitch.isChecked()) {
                arathtv.setVisibility(View.VISIBLE);
            } else {
                arathtv.setVisibility(View.GONE);
            }

            if (padarathSwitch.isChecked()) {
                padarthtv.setVisibility(View.VISIBLE);
            } else {
                padarthtv.setVisibility(View.GONE);
            }

            if (aucharanSwitch.isChecked()) {
                aucharantv.setVisibility(View.VISIBLE);
            } else {
                aucharantv.setVisibility(View.GONE);
            }

            if (noteSwitch.isChecked()) {
                notetv.setVisibility(View.VISIBLE);
            } else {
                notetv.setVisibility(View.GONE);
            }

            banitv.setTextColor(ParentApp.secondaryColor);
            aucharantv.setTextColor(ParentApp.secondaryColor);
            arathtv.setTextColor(ParentApp.secondaryColor);
            padarthtv.setTextColor(ParentApp.secondaryColor);
            notetv.setTextColor(ParentApp.secondaryColor);
            applyTextSize(banitv);
            applyTextSize(aucharantv);
            applyTextSize(arathtv);
            applyTextSize(padarthtv);
            applyTextSize(notetv);


            // org.json's put drops a key whose value is null. optString then gives "", so a
            // recycled row shows no text left from an earlier row.
            JSONObject pankti = shabads.get(position);
            try {

                // Removes every plain space character, so "a b c" becomes "abc". Tabs and newlines
                // are kept.
                if (noSpaceSwitch.isChecked()) {
                    banitv.setText(pankti.optString("bani").replace(" ",""));
                } else {
                    banitv.setText(pankti.optString("bani"));
                }
                aucharantv.setText(pankti.optString("aucharan"));
                arathtv.setText(pankti.optString("arath"));
                padarthtv.setText(pankti.optString("padarath"));
                notetv.setText(pankti.optString("note"));
            } catch (Exception e) {

            }
            return convertView;
        }

    }
}
