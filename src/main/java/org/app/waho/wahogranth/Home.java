/*
 * Runs the app's home screen: a grid of menu entries and a row of tabs, each of which opens
 * another activity, a store page, or a dialog for picking theme colors or font size. Choices are
 * kept in ParentApp's static fields and in ParentApp.prefs, and past color pairs are stored in a
 * "colors" table in ParentApp.database. During onCreate a background thread makes sure a local
 * "hdb" database file exists, downloading it when the "appdone4" flag is not set. It then opens
 * the shared database and creates the colors table, while a non-cancelable progress dialog stays
 * on screen. tabLayout is assigned in onCreate before setupHomeItems calls applyTheme, because
 * applyTheme styles tabLayout, gridView and appBar together. The color dialog reads
 * ParentApp.database, which only the setup thread assigns.
 */
package org.app.waho.wahogranth;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONObject;

public class Home extends android.support.v7.app.AppCompatActivity {

    /**
     * Assigned in setupHomeItems and installed as the support action bar there.
     */
    Toolbar toolbar;
    /**
     * Gets the chosen primary color from applyTheme when one is stored under "color".
     */
    AppBarLayout appBar;
    /**
     * Its background is switched between plain white and the sggs8 image by applyTheme, depending
     * on the "showsaroop" preference.
     */
    GridView gridView;
    /**
     * Re-renders every cell from ParentApp's colors whenever notifyDataSetChanged is called after
     * a theme change or in onResume.
     */
    HomeAdapter adapter;

    /**
     * The order of entries here defines the position numbers that the grid click listener in
     * setupHomeItems switches on, so inserting or moving an entry shifts every later action.
     */
    ArrayList<HomeItem> items;
    /*progress dialog*/
    ProgressDialog progressDialog;
    /*progress receiver*/
    ProgressReceiver receiver;
    /**
     * Matches only the "peraction" action. It is registered together with receiver in onResume and
     * removed in onPause, so progress updates reach the dialog only while this screen is in the
     * foreground.
     */
    IntentFilter intentFilter;
    /*database helper*/
    private DatabaseHelper dbHelper;
    /*tab layout*/
    private TabLayout tabLayout;
    /*toast*/
    Toast toast;

    /**
     * Builds the store listing URL from this app's own package name and opens it with ACTION_VIEW.
     * Used for the "rate us" menu item and the "Try re-install" button of the setup failure
     * dialog.
     */
    public static void openPlayStore(Context context) {
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName());
        if (uri != null)
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Builds a mail intent to the address in the EADDR string resource. The body is a separator
     * line followed by device and app details, then the given message after "err: ". The menu
     * passes "COF" as the message, and the setup failure dialog passes the exception's message.
     */
    public static void sendFeedbackEmail(Context context, String message) {

        Intent email = new Intent(Intent.ACTION_SEND);
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.EADDR)});
        email.putExtra(Intent.EXTRA_CC, "");
        // Everything after the address is inside the try, so a failed package lookup or a failed
        // chooser launch ends the method silently and no mail screen appears.
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = pInfo.versionName;
            email.putExtra(Intent.EXTRA_SUBJECT, "Feedback for Waho Granth android App");
            // The body starts with two blank lines so the user can type above the diagnostic
            // block, which reads for example "Device OS version: " + Build.VERSION.RELEASE on its
            // own line.
            StringBuilder message_s = new StringBuilder();
            message_s.append("");
            message_s.append("\n\n----------------------------------");
            message_s.append("\n");
            message_s.append(" Device OS: Android ");
            message_s.append("\n");
            message_s.append(" Device OS version: ");
            message_s.append(Build.VERSION.RELEASE);
            message_s.append("\n");
            message_s.append(" App Version: ");
            message_s.append(version);
            message_s.append("\n");
            message_s.append(" Device Brand: ");
            message_s.append(Build.BRAND);
            message_s.append("\n");
            message_s.append(" Device Model: ");
            message_s.append(Build.MODEL);
            message_s.append("\n");
            message_s.append(" Device Manufacturer: ");
            message_s.append(Build.MANUFACTURER);
            message_s.append("\n");
            message_s.append("err: ");
            message_s.append(message);
            email.putExtra(Intent.EXTRA_TEXT, message_s.toString());
            // The rfc822 type asks the chooser for apps that handle mail rather than any app that
            // accepts plain text.
            email.setType("message/rfc822");
            context.startActivity(Intent.createChooser(email, "Send Feedback with :"));
        } catch (Exception e) {
        }
    }

    /**
     * Maps a tab index to an action, following the order in which onCreate adds the tabs. Index 0
     * is color, 1 is font size, 2 and 3 open the two explanation modes ("gurmukhiV" and
     * "gurmukhiE"), 4 to 6 open the reading modes, and 7 opens settings. It is called for both
     * selection and reselection, so tapping the tab that is already selected opens its dialog or
     * activity again.
     */
    private void handleTabSelected(TabLayout.Tab tab) {
        try {
            int position = tab.getPosition();

            if (position == 1) {//font size
                showFontSizeDialog();
            } else if (position == 0) {
                showColorDialog();
            } else {

                // Indices 2 to 6 all open ReadByChoiceGHE and differ only in the "mode" extra.
                // Index 4 sends "gurmukhi", the same mode as grid position 6.
                if (position == 2) {//verakheya gurmukhi
                    startActivity(new Intent(this, ReadByChoiceGHE.class).putExtra("mode", "gurmukhiV"));
                } else if (position == 3) {//verakheya english
                    startActivity(new Intent(this, ReadByChoiceGHE.class).putExtra("mode", "gurmukhiE"));
                } else if (position == 4) {//read shabad gurmukhi
                    startActivity(new Intent(this, ReadByChoiceGHE.class).putExtra("mode", "gurmukhi"));
                } else if (position == 5) { //read shabad hindi
                    startActivity(new Intent(this, ReadByChoiceGHE.class).putExtra("mode", "hindi"));
                } else if (position == 6) {//read shabad english
                    startActivity(new Intent(this, ReadByChoiceGHE.class).putExtra("mode", "english"));
                } else if (position == 7) {
                    startActivity(new Intent(this, SettingsAct.class));
                }

            }

        } catch (Exception ex) {
        }

    }

    /**
     * Cancels the previous toast before showing a new one, so quick successive messages replace
     * each other instead of queueing. The latest toast is kept in the toast field for the next
     * call, and each one is shown at the top center for the long duration.
     */
    private void showToast(String message) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();
    }

    /**
     * Opens the developer's store listing. Used by the "Other Apps" grid entry, the matching menu
     * item, and as the fallback when an external app page cannot be opened.
     */
    private void openDeveloperPage(Context context) {
        Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer");
        if (uri != null)
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Shows a single-button "About" dialog. Prefixing the message with "" turns a null message
     * into the text "null" instead of failing.
     */
    private void showAboutDialog(String message) {

        final android.support.v7.app.AlertDialog alert = new android.support.v7.app.AlertDialog.Builder(this).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setTitle("About").setMessage("" + message).create();
        // The dialog's buttons exist only once it has been shown, so the positive button is
        // colored in the show listener rather than right after create().
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button btn = alert.getButton(android.app.AlertDialog.BUTTON_POSITIVE);
                btn.setTextColor(getResources().getColor(R.color.colorWhite));
                btn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }
        });
        alert.show();

    }

    /**
     * An empty "sid" preference means no bookmark has been saved. In that case "showbookmark" is
     * set and the full reader opens in "all" mode with a hint toast. Otherwise the reader opens in
     * "sid" mode.
     */
    private void openBookmark() {

        if (ParentApp.prefs.getString("sid", "").equalsIgnoreCase("")) {
            ParentApp.prefs.edit().putBoolean("showbookmark", true).commit();
            startActivity(new Intent(getApplicationContext(), ReadSGGS.class).putExtra("mode", "all"));
            showToast("No bookmark found, you may add bookmark by tapping on bookmark icon....");
        } else {
            startActivity(new Intent(getApplicationContext(), ReadSGGS.class).putExtra("mode", "sid"));
        }

    }


    /**
     * Shows a radio group of four sizes. A change updates ParentApp.textSizeName, saves it under
     * "fontsize" (which onResume reads back with "small" as the default), and confirms it with a
     * toast. Any exception, such as a null textSizeName, ends the method without showing the
     * dialog.
     */
    private void showFontSizeDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            View view = getLayoutInflater().inflate(R.layout.font_layout, null);
            dialog.setContentView(view);
            dialog.setTitle("Font size...");

            // The current size is checked before the listener is attached, so the preselection
            // does not write preferences or show a toast. A name outside the four known ones
            // leaves no button checked.
            final RadioGroup group = dialog.findViewById(R.id.rbg);

            //set current selected
            switch (ParentApp.textSizeName.toLowerCase()) {
                case "small":
                    group.check(R.id.rbsmall);
                    break;
                case "medium":
                    group.check(R.id.rbmedium);
                    break;
                case "large":
                    group.check(R.id.rblarge);
                    break;
                case "xlarge":
                    group.check(R.id.rbxlarge);
                    break;
                default:
            }
            group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.rblarge:
                            ParentApp.textSizeName = "large";
                            break;
                        case R.id.rbmedium:
                            ParentApp.textSizeName = "medium";
                            break;
                        case R.id.rbsmall:
                            ParentApp.textSizeName = "small";
                            break;
                        case R.id.rbxlarge:
                            ParentApp.textSizeName = "xlarge";
                            break;
                    }
                    // This runs even when checkedId matches no case. In that case the unchanged
                    // name is saved again and announced again.
                    ParentApp.prefs.edit().putString("fontsize", ParentApp.textSizeName).commit();
                    showToast("Font size changed to " + ParentApp.textSizeName.toUpperCase());
                }
            });
            dialog.show();

        } catch (Exception ex) {
        }
    }

    //show color dialog
    private void showColorDialog() {
        // Lets the user try random background and text colors on a preview (tvColor), step back
        // through the tries, pick a pair saved earlier, and then save or close. Only Save copies
        // the working pair to ParentApp and the colors table. The two checkboxes, however, commit
        // their own preferences as soon as they change.
        try {
            //use the instance to monitor the changes
            final int[] clickcount = {0};
            // Single-element arrays let the anonymous listeners below change these values, since
            // captured locals must be effectively final. arrayListPosition is the index in
            // colorList of the pair the preview currently shows.
            final int[] arrayListPosition = {0};
            // History of random picks in the order made. Each entry is a JSON object with int
            // fields "color" (background) and "color1" (text), used by undo.
            final ArrayList<JSONObject> colorList = new ArrayList<>();
            // The working pair starts as the applied theme colors and is written back to ParentApp
            // only in the Save handler.
            final int[] chosenPrimaryColor = {ParentApp.primaryColor};
            final int[] chosenSecondaryColor = {ParentApp.secondaryColor};

            // One editor shared by all listeners. Values put on it stay staged until the next
            // commit, which may come from a different listener than the one that put them.
            final SharedPreferences.Editor prefs = ParentApp.prefs.edit();
            final Dialog dialog = new Dialog(this);
            View view = getLayoutInflater().inflate(R.layout.color_file, null);
            dialog.setContentView(view);
            dialog.setTitle("Choose color...");
            final TextView tvMessage = dialog.findViewById(R.id.tvmessage);
            final TextView tvColor = dialog.findViewById(R.id.tvcolor);
            final TextView tvClose = dialog.findViewById(R.id.tvclose);
            final TextView tvsave = dialog.findViewById(R.id.tvsave);
            final CheckBox cbColorWhite = dialog.findViewById(R.id.cbcolorwhite);
            final CheckBox cbBackImage = dialog.findViewById(R.id.cbbackimage);

            //set saroop background image
            cbBackImage.setChecked(ParentApp.prefs.getBoolean("showsaroop", true));
            cbBackImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Commits the current ParentApp colors, not the working pair, together with
                    // the image flag. This makes the background toggle apply to the home screen at
                    // once without saving colors that were only previewed.
                    prefs.putInt("color", ParentApp.primaryColor).putInt("color1", ParentApp.secondaryColor).commit();
                    if (isChecked) {
                        ParentApp.prefs.edit().putBoolean("showsaroop", true).commit();
                    } else {
                        ParentApp.prefs.edit().putBoolean("showsaroop", false).commit();
                    }
                    applyTheme();
                    adapter.notifyDataSetChanged();
                }
            });

            //colors saved earlier, shown in the grid
            final ArrayList<JSONObject> savedColors = new ArrayList<>();
            final GridView colorGrid = view.findViewById(R.id.lvcolors);
            // Rows come newest first by id. Each row's colorvalue is a JSON pair in the same shape
            // that Save writes.
            Cursor cursor = ParentApp.database.rawQuery("select *from colors order by id desc", null);
            // With no saved rows the grid is hidden. Otherwise the message is extended, which is
            // why it is set to scroll as a marquee.
            if (cursor.getCount() != 0) {
                try {
                    // A repeat limit of -1 makes the marquee scroll forever. It only starts once
                    // the view is selected, which happens right after the dialog is shown.
                    tvMessage.setMarqueeRepeatLimit(-1);
                    tvMessage.setText(tvMessage.getText() + " Below is the list of colors previously chosen...");
                    Toast toastC = Toast.makeText(this, "Click to change", Toast.LENGTH_LONG);
                    toastC.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                    toastC.show();
                    //create json
                    int count = 0;
                    while (cursor.moveToNext()) {
                        count++;
                        String colorJSON = cursor.getString(cursor.getColumnIndex("colorvalue"));
                        savedColors.add(new JSONObject(colorJSON));
                        // The check runs after a row is added, so at most the 20 most recent pairs
                        // are loaded. For example, with 25 rows the loop stops after the 20th.
                        if (count == 20) {
                            break;
                        }
                    }

                    // Adapter over savedColors. Each cell is a button labelled "F", drawn in the
                    // saved text color on the saved background, so the user sees the pair as it
                    // would look.
                    class ColorAdapter extends BaseAdapter {

                        @Override
                        public int getCount() {
                            return savedColors.size();
                        }

                        @Override
                        public Object getItem(int position) {
                            return savedColors.get(position);
                        }

                        @Override
                        public long getItemId(int position) {
                            return position;
                        }

                        /**
                         * Recycled views get a new click listener each time, bound to the current
                         * position, so a reused cell never applies the pair of the row it showed
                         * before.
                         */
                        @Override
                        public View getView(final int position, View convertView, ViewGroup parent) {
                            if (convertView == null) {
                                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.button_layout, parent, false);
                            }
                            Button bt = convertView.findViewById(R.id.bt_alphabet);
                            try {
                                bt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            // Unchecking the box fires its listener, which resets
                                            // the working text color to ParentApp.secondaryColor.
                                            // That happens first here, so the saved pair applied
                                            // in the next lines overwrites the reset.
                                            if (cbColorWhite.isChecked()) {
                                                prefs.putBoolean("cb", false).commit();
                                                cbColorWhite.setChecked(false);
                                            }
                                            JSONObject jsonObject = savedColors.get(position);
                                            int primaryJSON = jsonObject.getInt("color");
                                            int secondaryJSON = jsonObject.getInt("color1");
                                            tvColor.setBackgroundColor(primaryJSON);
                                            tvColor.setTextColor(secondaryJSON);
                                            chosenPrimaryColor[0] = primaryJSON;
                                            chosenSecondaryColor[0] = secondaryJSON;
                                            clickcount[0]++;
                                        } catch (Exception ex) {
                                        }
                                    }
                                });
                                JSONObject jsonObject = savedColors.get(position);
                                bt.setText("F");
                                bt.setTextColor(jsonObject.getInt("color1"));
                                bt.setBackgroundColor(jsonObject.getInt("color"));
                                GradientDrawable gd = (GradientDrawable) bt.getBackground();
                                gd.setCornerRadius(5);
                                gd.setColor(jsonObject.getInt("color"));
                            } catch (Exception ex) {
                            }
                            return convertView;
                        }
                    }
                    // Attached only when every row parsed. A row with malformed JSON throws inside
                    // the loop and skips this line.
                    colorGrid.setAdapter(new ColorAdapter());

                } catch (Exception ex) {
                }
            } else {
                colorGrid.setVisibility(View.GONE);
            }
            cursor.close();
            // The Close and Save labels are rounded and tinted with the primary color when their
            // layout background is a GradientDrawable. If the cast fails, both fall back to a flat
            // light blue.
            try {
                GradientDrawable gd = (GradientDrawable) tvClose.getBackground();
                gd.setCornerRadius(10);
                gd.setColor(ParentApp.primaryColor);
                GradientDrawable gd1 = (GradientDrawable) tvsave.getBackground();
                gd1.setCornerRadius(10);
                gd1.setColor(ParentApp.primaryColor);
            } catch (Exception ex) {
                tvClose.setBackgroundColor(getResources().getColor(R.color.colorLightBlue));
                tvsave.setBackgroundColor(getResources().getColor(R.color.colorLightBlue));
            }
            // The "cb" preference records whether white text was forced at the last save. The box
            // is set before its listener is attached, so restoring it does not run the listener.
            boolean whiteText = ParentApp.prefs.getBoolean("cb", false);
            cbColorWhite.setChecked(whiteText);
            tvColor.setTextColor(whiteText ? getResources().getColor(R.color.colorWhite) : ParentApp.secondaryColor);
            // A primary color of 0 means none has been chosen, the same meaning applyTheme and
            // onCreate give it, so the preview keeps its layout background then.
            if (ParentApp.primaryColor != 0)
                tvColor.setBackgroundColor(ParentApp.primaryColor);
            // The listener commits the "color1" change right away, so the stored text color
            // changes even if the dialog is later closed without Save.
            cbColorWhite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Forcing white text also updates the working copy, so a later save keeps
                    // white. Unchecking brings back the text color from before.
                    if (isChecked) {
                        prefs.putInt("color1", Home.this.getResources().getColor(R.color.colorWhite));
                        tvColor.setTextColor(getResources().getColor(R.color.colorWhite));
                        tvColor.setBackgroundColor(chosenPrimaryColor[0]);
                        chosenSecondaryColor[0] = getResources().getColor(R.color.colorWhite);

                    } else {
                        prefs.putInt("color1", ParentApp.secondaryColor);
                        chosenSecondaryColor[0] = ParentApp.secondaryColor;
                        tvColor.setTextColor(chosenSecondaryColor[0]);
                        tvColor.setBackgroundColor(chosenPrimaryColor[0]);
                    }
                    prefs.commit();
                }
            });
            // Applies the working pair, records it in the colors table unless an identical entry
            // already exists, stores the checkbox states, re-themes the screen and closes the
            // dialog.
            tvsave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ParentApp.primaryColor = chosenPrimaryColor[0];
                    ParentApp.secondaryColor = chosenSecondaryColor[0];
                    try {
                        //create json objects
                        JSONObject colorObject = new JSONObject();
                        // For example, a random background of argb(255, 0, 0, 255) is stored as
                        // "color": -16776961, because an opaque color has its top bit set and
                        // reads as a negative int.
                        colorObject.put("color", ParentApp.primaryColor);
                        int color1;
                        // With white text forced, the saved pair and "color1" use the white
                        // resource color, while ParentApp.secondaryColor keeps the working text
                        // color copied just above.
                        if (cbColorWhite.isChecked()) {
                            prefs.putBoolean("cb", true);
                            prefs.putInt("color1", getResources().getColor(R.color.colorWhite));
                            color1 = getResources().getColor(R.color.colorWhite);
                        } else {
                            prefs.putBoolean("cb", false);
                            prefs.putInt("color1", ParentApp.secondaryColor);
                            color1 = ParentApp.secondaryColor;
                        }
                        colorObject.put("color1", color1);
                        // The lookup compares the whole JSON text, so a pair is inserted only when
                        // no row holds exactly the same string. This keeps the saved-colors grid
                        // from listing one combination twice.
                        Cursor cursor1 = ParentApp.database.rawQuery("select *from colors where colorvalue='" + colorObject + "'", null);

                        if (!cursor1.moveToNext()) {
                            ContentValues values = new ContentValues();
                            values.put("colorvalue", "" + colorObject);
                            ParentApp.database.insert("colors", null, values);
                        }
                        cursor1.close();

                    } catch (Exception ex) {
                    }
                    (cbBackImage.isChecked() ? ParentApp.prefs.edit().putBoolean("showsaroop", true) : ParentApp.prefs.edit().putBoolean("showsaroop", false)).commit();
                    // The background color is committed last, together with any values still
                    // staged on the shared editor, before applyTheme reads "color" back from
                    // preferences.
                    prefs.putInt("color", ParentApp.primaryColor);
                    prefs.commit();
                    applyTheme();
                    dialog.dismiss();
                    //change ui
                    adapter.notifyDataSetChanged();
                }
            });
            tvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            //random color
            final TextView bt = dialog.findViewById(R.id.btimage);

            // Picks a random text color, the counterpart of the background button above it.
            final TextView btfor = dialog.findViewById(R.id.btforeground);

            TextView btundo = dialog.findViewById(R.id.btundo);

            // Steps one entry back in the history and shows it, forcing white text when the box is
            // checked. Right after a random pick the index points at the pair already shown, so
            // the first undo shows the one before it.
            btundo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (colorList.size() != 0) {
                            // For example, after three picks the index is 2, and undos show
                            // entries 1 and then 0. One more undo asks for index -1, which throws,
                            // and the catch clears the history, so undo does nothing until new
                            // picks are made.
                            arrayListPosition[0]--;
                            JSONObject colorObject = colorList.get(arrayListPosition[0]);
                            int color = colorObject.getInt("color");
                            int color2 = colorObject.getInt("color1");
                            if (cbColorWhite.isChecked())
                                color2 = getResources().getColor(R.color.colorWhite);
                            tvColor.setBackgroundColor(color);
                            tvColor.setTextColor(color2);
                            chosenPrimaryColor[0] = color;
                            chosenSecondaryColor[0] = color2;
                        }
                    } catch (Exception ex) {
                        colorList.clear();
                    }
                }
            });
            // Sets a random opaque background. Each channel comes from nextInt(256), so it lies in
            // 0 to 255, and alpha is fixed at 255.
            bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickcount[0]++;
                    Random rnd = new Random();
                    int color = Color.argb(255,
                            rnd.nextInt(256),
                            rnd.nextInt(256), rnd.nextInt(256));
                    chosenPrimaryColor[0] = color;
                    tvColor.setBackgroundColor(color);
                    try {
                        JSONObject colorObject1 = new JSONObject();
                        colorObject1.put("color", chosenPrimaryColor[0]);
                        colorObject1.put("color1", chosenSecondaryColor[0]);

                        // Appends the new pair (new background with the current text color) and
                        // moves the index to it, so the next undo returns to the previous pair.
                        colorList.add(colorList.size(), colorObject1);

                        arrayListPosition[0] = colorList.size() - 1;

                    } catch (Exception ex) {
                    }
                }
            });

            btfor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While white text is forced, a random text color would be overridden anyway,
                    // so the user is asked to uncheck the box first.
                    if (cbColorWhite.isChecked()) {
                        showToast("Please unselect below checkbox");
                        return;
                    }
                    Random rnd = new Random();
                    int color = Color.argb(255,
                            rnd.nextInt(256),
                            rnd.nextInt(256), rnd.nextInt(256));
                    chosenSecondaryColor[0] = color;
                    tvColor.setTextColor(color);
                    try {
                        JSONObject colorObject1 = new JSONObject();
                        colorObject1.put("color", chosenPrimaryColor[0]);
                        colorObject1.put("color1", chosenSecondaryColor[0]);

                        colorList.add(colorList.size(), colorObject1);
                        arrayListPosition[0] = colorList.size() - 1;
                    } catch (Exception ex) {
                    }
                }
            });
            // The dialog is shown before the message is selected, because the marquee starts only
            // on a selected view that is on screen.
            dialog.show();
            tvMessage.setSelected(true);

        } catch (Exception ex) {
        }

    }

    /**
     * Restores the default light blue background and white text and persists them. onCreate calls
     * this only when primaryColor is still 0 after applyTheme has loaded "color", meaning nothing
     * was stored. onResume then applies the stored default.
     */
    private void resetColors() {

        showToast("You may change color according to your choice, from below color palette.");
        ParentApp.primaryColor = getResources().getColor(R.color.colorLightBlue);
        ParentApp.secondaryColor = getResources().getColor(R.color.colorWhite);
        SharedPreferences.Editor prefs = ParentApp.prefs.edit();
        prefs.putInt("color", ParentApp.primaryColor);
        prefs.putInt("color1", ParentApp.secondaryColor);
        prefs.commit();
    }

    /**
     * Sets up the toolbar, builds the item list, creates the adapter, and wires the grid clicks.
     * It must run after tabLayout is assigned, because applyTheme here also styles the tabs.
     */
    private void setupHomeItems() {

        //set toolbar
        toolbar = findViewById(R.id.toolbar_home);
        setSupportActionBar(toolbar);
        // Removes the toolbar shadow so the app bar and the tab strip below it look like one
        // block.
        getSupportActionBar().setElevation(0);

        items = new ArrayList<>();
        items.add(new HomeItem(R.drawable.ic_one, getString(R.string.RBA)));
        items.add(new HomeItem(R.drawable.ic_single, getString(R.string.RSR)));
        /*search options*/
        items.add(new HomeItem(R.drawable.ic_find, "Search Shabad (English)"));
        items.add(new HomeItem(R.drawable.ic_find, "Search Shabad (Gurmukhi)"));
        items.add(new HomeItem(R.drawable.ic_find, "Search Shabad (Hindi)"));

        /*explanation options*/
        items.add(new HomeItem(R.drawable.ic_f_s_s, getString(R.string.RIE)));
        items.add(new HomeItem(R.drawable.ic_f_s_s, getString(R.string.RIG)));
        items.add(new HomeItem(R.drawable.ic_f_s_s, getString(R.string.RIH)));

        /*read options*/
        items.add(new HomeItem(R.drawable.ic_read, getString(R.string.RSGGSJ)));
        items.add(new HomeItem(R.drawable.ic_read, "Gurbani Nitnem"));
        items.add(new HomeItem(R.drawable.ic_read, "Lariwar Gurmukhi"));
        items.add(new HomeItem(R.drawable.ic_read, "Lariwar Hindi"));
        items.add(new HomeItem(R.drawable.ic_read, "Lariwar English"));
        items.add(new HomeItem(R.drawable.ic_read, "Hindi Veakheya"));

        items.add(new HomeItem(R.drawable.wwb, "Live Kirtan App"));
        items.add(new HomeItem(R.drawable.kt, "KirtanTube App"));

        items.add(new HomeItem(R.drawable.ic_bookmark_filled, "Go to Bookmark"));
        items.add(new HomeItem(R.drawable.ic_apps, "Other Apps"));


        gridView = findViewById(R.id.gv_home_items);
        appBar = findViewById(R.id.appbarmain);

        // Runs before the adapter exists, so ParentApp.primaryColor is loaded from preferences
        // before the cells first read it.
        applyTheme();
        adapter = new HomeAdapter();
        gridView.setAdapter(adapter);
        // Each position matches an entry in the items list. Branches that set intent fall through
        // to the single startActivity at the end. Branches that launch something themselves, or do
        // nothing, return early.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                // Positions 5, 6 and 7 are the explanation entries labelled RIE, RIG and RIH. They
                // open ReadByChoiceGHE in "english", "gurmukhi" and "hindi" modes.
                if (position == 0) {
                    intent = new Intent(getApplicationContext(), AllAngs.class);
                } else if (position == 1) {
                    intent = new Intent(getApplicationContext(), RandomAndFromSearch.class).putExtra("mode", "random");
                } else if (position == 2) {
                    intent = new Intent(getApplicationContext(), SearchShabadByEnglish.class);
                } else if (position == 3) {
                    intent = new Intent(getApplicationContext(), SearchShabadByGurmukhiAndHindi.class).putExtra("mode", "gurmukhi");
                } else if (position == 4) {
                    intent = new Intent(getApplicationContext(), SearchShabadByGurmukhiAndHindi.class).putExtra("mode", "hindi");
                } else if (position == 8) {
                    intent = new Intent(getApplicationContext(), ReadSGGS.class).putExtra("mode", "all");
                } else if (position == 6) {
                    intent = new Intent(Home.this, ReadByChoiceGHE.class).putExtra("mode", "gurmukhi");
                } else if (position == 7) {
                    intent = new Intent(Home.this, ReadByChoiceGHE.class).putExtra("mode", "hindi");
                } else if (position == 5) {
                    intent = new Intent(Home.this, ReadByChoiceGHE.class).putExtra("mode", "english");
                } else if (position == 9) {
                    intent = new Intent(getApplicationContext(), GurbaniNitnem.class);
                    startActivity(intent);
                    return;
                } else if (position == 16) {
                    openBookmark();
                    return;
                } else if (position == 17) {
                    openDeveloperPage(Home.this);
                    return;
                } else if (position == 10) {
                    intent = new Intent(Home.this, Lariwar.class).putExtra("ang", 1).putExtra("mode", "gurmukhi");
                    startActivity(intent);
                    return;
                } else if (position == 11) {
                    intent = new Intent(Home.this, Lariwar.class).putExtra("ang", 1).putExtra("mode", "hindi");
                    startActivity(intent);
                    return;
                } else if (position == 12) {
                    intent = new Intent(Home.this, Lariwar.class).putExtra("ang", 1).putExtra("mode", "english");
                    startActivity(intent);
                    return;
                } else if (position == 13) {
                    // Until the database download has completed ("appdone4"), the "Hindi Veakheya"
                    // entry opens Lariwar in Hindi mode at ang 1 instead of LariwarHindi.
                    if (!ParentApp.prefs.getBoolean("appdone4", false)) {
                        startActivity(new Intent(Home.this, Lariwar.class).putExtra("ang", 1).putExtra("mode", "hindi"));
                        return;
                    } else {
                        intent = new Intent(Home.this, LariwarHindi.class);
                    }
                } else if (position == 14) {
                    String message = "Download/Open \"Live Kirtan Shri Harmandir Sahib (WahoWahoBani)\" 24*7 Live gurbani app";
                    // When opening the other app's store page throws, the code falls through to a
                    // toast and the developer page. When it succeeds, the method returns before
                    // reaching them.
                    try {
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=org.live.kirtan.wahowahobani");
                        if (uri != null)
                            startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        return;
                    } catch (Exception ex) {
                    }
                    ParentApp.showToast(message, Home.this);
                    openDeveloperPage(Home.this);
                    return;
                } else if (position == 15) {
                    String message = "Download/Open \"Live Kirtan video's Harmandir Sahib\"";
                    try {
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=waho.app.videos.kirtantube");
                        if (uri != null)
                            startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        return;
                    } catch (Exception ex) {
                    }
                    ParentApp.showToast(message, Home.this);
                    openDeveloperPage(Home.this);
                    return;
                } else {
                    return;
                }
                // Reached only by positions 0 to 8 and by 13 once the database is ready.
                startActivity(intent);
            }
        });
    }

    /**
     * Reloads the background color from the "color" preference into ParentApp.primaryColor,
     * overwriting the value in memory, and styles the tabs, grid, app bar and status bar to match.
     * Any exception, such as views that are not yet assigned, leaves the screen as it was.
     */
    private void applyTheme() {
        try {
            int color = getResources().getColor(R.color.colorWhite);

            ParentApp.primaryColor = ParentApp.prefs.getInt("color", 0);
            // With a chosen color, the tab strip turns white with primary-colored text and
            // indicator. The grid shows either plain white or the sggs8 image, depending on
            // "showsaroop".
            if (ParentApp.primaryColor != 0) {
                tabLayout.setBackgroundColor(color);
                tabLayout.setSelectedTabIndicatorColor(ParentApp.primaryColor);
                tabLayout.setTabTextColors(ParentApp.primaryColor, ParentApp.primaryColor);
                // The image is set only on Jelly Bean and later, where View.setBackground exists.
                // On older versions the grid keeps its current background.
                if (!ParentApp.prefs.getBoolean("showsaroop", true))
                    gridView.setBackgroundColor(color);
                else
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    gridView.setBackground(getResources().getDrawable(R.drawable.sggs8));

                appBar.setBackgroundColor(ParentApp.primaryColor);
                // Status bar coloring needs the window flag for drawing system bar backgrounds,
                // and both calls exist only from Lollipop on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = this.getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(ParentApp.primaryColor);
                }
            } else {
                // With no color stored, only the tab strip changes, to the colorPrimary resource
                // with white text and indicator. The app bar and grid keep their layout colors.
                tabLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                tabLayout.setSelectedTabIndicatorColor(color);
                tabLayout.setTabTextColors(color, color);
            }

        } catch (Exception ex) {
        }
    }


    /**
     * Shares ParentApp.shareMessage with this app's package name appended, through a chooser
     * titled with the SWGA string.
     */
    private void shareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, ParentApp.shareMessage + getPackageName());
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, getString(R.string.SWGA)));
    }

    /**
     * Moves the whole task to the background instead of finishing, so Back from the home screen
     * keeps the activity and its state.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }


    /**
     * Sets up the tabs and the progress dialog, builds the grid, then starts the database setup
     * thread. The last step applies default colors when none are stored.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The greeting is shown through showToast, so a later toast replaces it instead of waiting
        // behind it.
        showToast("WAHEGURU JI KA KHALSA ||\n" +
                " WAHEGURU JI KI FATHE ||");

        //create progress receiver and intent filter
        receiver = new ProgressReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction("peraction");

        this.tabLayout = findViewById(R.id.tablayoutmain);

        // Tabs are added in the index order that handleTabSelected switches on: color, font, two
        // explanation tabs, three reading tabs, settings.
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_color_tab_layout));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_font));
        tabLayout.addTab(tabLayout.newTab().setText("Veakheya Gurmukhi"));
        tabLayout.addTab(tabLayout.newTab().setText("Veakheya English"));
        tabLayout.addTab(tabLayout.newTab().setText("Read Gurmukhi"));
        tabLayout.addTab(tabLayout.newTab().setText("Read Hindi"));
        tabLayout.addTab(tabLayout.newTab().setText("Read English"));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_settings));


        // Reselection is handled the same as selection, because tapping an already selected tab
        // does not fire onTabSelected again.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                handleTabSelected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                handleTabSelected(tab);
            }
        });

        //create progress for database
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.PW));
        progressDialog.setMessage(getString(R.string.SUACPW));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setIndeterminate(true);
        // Null number and percent formats hide the numeric labels of the horizontal style.
        // Progress is shown in the message text instead, which ProgressReceiver updates.
        progressDialog.setProgressNumberFormat(null);
        progressDialog.setProgressPercentFormat(null);
        progressDialog.setCancelable(false);
        progressDialog.show();
        try {
            // The dialog's inner views exist only after show(), so the bar is looked up and tinted
            // afterwards.
            ProgressBar bar = progressDialog.findViewById(android.R.id.progress);
            if (bar != null) {
                bar.getIndeterminateDrawable().setColorFilter(
                        getResources().getColor(R.color.colorLightBlue), PorterDuff.Mode.SRC_IN);
            }
        } catch (Exception ex) {
        }

        dbHelper = new DatabaseHelper(this);
        // Runs on the UI thread before the setup thread starts, so the grid appears behind the
        // progress dialog right away.
        setupHomeItems();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // isLoaded is set while a setup run is in progress. A second run started
                    // meanwhile only shows a toast and leaves the work to the first.
                    if (ParentApp.isLoaded) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ParentApp.showToast("Setting app content, please wait...", Home.this);
                            }
                        });
                        return;
                    }

                    ParentApp.isLoaded = true;
                    // Downloads the content database if needed, blocking this thread until the
                    // file is written. The shared database is opened only after that.
                    prepareDatabase();
                    ParentApp.database = dbHelper.openDatabase();
                    // Creates the table that the color dialog reads and Save inserts into, with an
                    // auto-increment id so "order by id desc" lists the newest pairs first.
                    ParentApp.database.execSQL("CREATE TABLE if not exists colors(ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                            "colorvalue TEXT NOT NULL)");

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                        }
                    });
                    // The flag is cleared only after the dialog is dismissed, so a later launch
                    // can run setup again.
                    ParentApp.isLoaded = false;
                } catch (final Exception ex) {
                    // prepareDatabase and the download catch their own errors, so this path is
                    // reached when opening the database or creating the colors table throws.
                    ParentApp.isLoaded = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            // Once "appdone3" is set, failures only dismiss the dialog without
                            // offering the recovery options.
                            if (ParentApp.prefs.getBoolean("appdone3", false))
                                return;

                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Home.this);
                            builder.setTitle("Ooops...!");
                            builder.setMessage("Unable to setup app content, You may try one of the following: \n\n" +
                                    "1. Please try to make sure you are connected to internet.Or you may try re-installing the app again.\n" +
                                    "\n" +
                                    "2. Send Us feedback\n" +
                                    "\n" +
                                    "Thanks.");

                            builder.setIcon(R.mipmap.app_launcher);
                            builder.setPositiveButton("Send feedback", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    sendFeedbackEmail(Home.this, ex.getMessage());
                                }
                            });
                            builder.setNegativeButton("Try re-install", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    openPlayStore(Home.this);
                                }
                            });
                            builder.setNeutralButton("Clear cache", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Clearing all preferences also removes "appdone4", so the
                                    // next setup deletes and downloads the content file again,
                                    // before the app restarts at MainScreen.
                                    ParentApp.prefs.edit().clear().commit();
                                    Toast.makeText(Home.this, "Cache cleared", Toast.LENGTH_SHORT).show();
                                    finish();
                                    startActivity(new Intent(Home.this, MainScreen.class));
                                }
                            });
                            builder.setCancelable(false);
                            builder.create().show();

                        }
                    });
                }
            }

            // Skips the work while isRunning shows a download in progress. openOrCreateDatabase is
            // used to get the file path of "hdb". If the file exists and the download flag is set,
            // it is kept as is. If the flag is not set, the file is recreated empty and filled by
            // downloadDatabase.
            private void prepareDatabase() {
                try {
                    if (ParentApp.isRunning)
                        return;
                    SQLiteDatabase database = openOrCreateDatabase("hdb", MODE_PRIVATE, null);
                    File file = new File(database.getPath());
                    // "appdone4" is written only after a complete download, so an interrupted or
                    // failed download leaves it false and the next launch starts over.
                    boolean downloaded = ParentApp.prefs.getBoolean("appdone4", false);
                    if (file.exists()) {
                        if (!downloaded) {
                            file.delete();
                            file.createNewFile();

                            downloadDatabase(file);
                        }
                    } else {
                        file.createNewFile();
                        downloadDatabase(file);
                    }
                    // The handle from openOrCreateDatabase served only to get the path. The
                    // database itself is reopened through dbHelper in run().
                    database.close();
                    ParentApp.isRunning = false;
                } catch (Exception ex) {
                    ParentApp.isRunning = false;
                }
            }


            // The file is filled on a separate thread, which the setup waits for, so the progress
            // dialog stays until hdb is there. isRunning stays true until that thread ends,
            // whether it succeeds or fails.
            public void downloadDatabase(final File file) throws InterruptedException {
                Thread download = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The flag is set inside the download thread, so prepareDatabase in
                            // another run returns early while this copy is running.
                            ParentApp.isRunning = true;
                            // The source URL can be replaced through the "hdburl" preference. The
                            // built-in address is used only when that key is absent.
                            final URL url = new URL(ParentApp.prefs.getString("hdburl", "https://onedrive.live.com/download?cid=YOUR_CID&resid=YOUR_RESID&authkey=YOUR_AUTHKEY"));
                            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                            // A non-200 reply deletes the empty file and throws, and the catch
                            // below then only clears isRunning, leaving "appdone4" unset.
                            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                                /*delete file*/
                                file.delete();

                                connection.disconnect();
                                throw new Exception("Invalid response from server " + connection.getResponseCode());
                            }

                            /*read data*/
                            /*start download*/
                            InputStream inputStream = connection.getInputStream();
                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            try {
                                int read;
                                byte[] bytes = new byte[10000];
                                // Copies in 10000-byte chunks until read returns -1 at the end of
                                // the stream.
                                while ((read = inputStream.read(bytes)) > 0) {
                                    fileOutputStream.write(bytes, 0, read);
                                }
                                fileOutputStream.flush();
                            } finally {
                                // The finally block closes both streams and the connection even
                                // when a read or write fails partway.
                                fileOutputStream.close();
                                inputStream.close();
                                connection.disconnect();
                            }

                            // Marks the content as present only after the whole body has been
                            // written and flushed.
                            ParentApp.prefs.edit().putBoolean("appdone4", true).commit();
                            ParentApp.isRunning = false;

                        } catch (Exception ex) {
                            ParentApp.isRunning = false;
                        }
                    }
                });
                download.start();
                // Blocks the setup thread until the copy ends, so run() never opens the database
                // while the file is still being written.
                download.join();
            }

        }).start();
        /*if color is not chosen, apply default*/
        if (ParentApp.primaryColor == 0)
            resetColors();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }

    /**
     * Closes the shared handle that the setup thread stored in ParentApp.database.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ParentApp.database != null)
            ParentApp.database.close();

    }

    /**
     * Up navigation returns to the parent activity. Every other item, including unknown ones, also
     * reports the event as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
            return true;
        } else if (R.id.mi_share_it_lk == itemId) {
            shareApp();
        } else if (itemId == R.id.mi_about_us_lk) {
            showAboutDialog(getString(R.string.about_app));
        } else if (itemId == R.id.mi_rate_us_lk) {
            openPlayStore(this);
        } else if (itemId == R.id.mi_feedback_lk) {
            sendFeedbackEmail(this, "COF");
        } else if (itemId == R.id.mi_other_apps) {
            openDeveloperPage(this);
        }
        return true;
    }

    /**
     * Paired with the registration in onResume. The receiver must not be unregistered unless it
     * was registered.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }

    /**
     * Reapplies the theme and reloads the font size each time the screen returns, so changes made
     * in SettingsAct or other screens show up here. The default size is "small" when none is
     * stored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(receiver, intentFilter);
        applyTheme();
        adapter.notifyDataSetChanged();
        ParentApp.textSizeName = ParentApp.prefs.getString("fontsize", "small");
    }

    /*items for grid view*/
    class HomeItem {
        /**
         * Drawable resource id for the cell icon. The label is shown as the cell text.
         */
        int iconRes;
        String label;

        public HomeItem(int iconRes, String label) {
            this.iconRes = iconRes;
            this.label = label;
        }
    }

    /*progress receiver*/
    class ProgressReceiver extends BroadcastReceiver {

        /**
         * Rewrites the progress dialog's message with the "pervalue" extra, or 0 when the extra is
         * missing. For example, a value of 45 shows "… 45/100 %".
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("peraction")) {
                int value = intent.getIntExtra("pervalue", 0);
                progressDialog.setMessage("Setting up app content, it may only take few seconds " + value + "/100 %");
            }
        }
    }

    /*class for creating home items*/
    class HomeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Fills a recycled or new cell with the item's icon and label, using
         * ParentApp.secondaryColor for the text.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_layout_home, parent, false);
            }

            ImageView iv = convertView.findViewById(R.id.iv_Single);
            TextView tv = convertView.findViewById(R.id.tv_Single);

            tv.setTextColor(ParentApp.secondaryColor);
            iv.setImageResource(items.get(position).iconRes);
            tv.setText(items.get(position).label);
            int color = ParentApp.primaryColor;
            // With the background image hidden, the cell takes the primary color. Otherwise it
            // uses a fixed partly transparent color, so the image that applyTheme puts behind the
            // grid shows through.
            if (!ParentApp.prefs.getBoolean("showsaroop", true))
                convertView.setBackgroundColor(color);
            else
                convertView.setBackgroundColor(Color.parseColor("#89a95307"));
            return convertView;
        }

    }
}
