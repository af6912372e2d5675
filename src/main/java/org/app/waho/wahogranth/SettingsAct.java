/*
 * Shows four switches backed by boolean preferences and a read-me dialog. onCreate binds the views
 * and colours the background when showsaroop is off, then setupSwitches sets each switch from its
 * stored value and attaches a listener that commits every change at once. The saroop switch also
 * recolours the page while it is open, and the search screen reads the same showsaroop key when it
 * resumes. showDialog builds a scrolling text dialog from three demo strings.
 */
package org.app.waho.wahogranth;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

/**
 * Settings screen whose switches write boolean preferences straight to ParentApp.prefs.
 */
public class SettingsAct extends AppCompatActivity {
    /**
     * Each switch maps to one preference key: showbookmark, alertbookmark, showsaroop and
     * savelastang.
     */
    Switch swbookmark, swalertbookmark, swsaroop,swsavelastang;
    LinearLayout llsettingsact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        swbookmark = findViewById(R.id.swshowbookmark);
        swalertbookmark = findViewById(R.id.swalertbookmark);
        swsaroop = findViewById(R.id.swshowsaroop);
        swsavelastang = findViewById(R.id.swsavelastang);
        llsettingsact = findViewById(R.id.llsettingsact);
        // The default true here matches the one in setupSwitches and in the search screen, so an
        // unset key keeps the saroop background.
        if (!ParentApp.prefs.getBoolean("showsaroop", true)) {
            llsettingsact.setBackgroundColor(ParentApp.primaryColor);
        }
        setTitle("Settings");
        setupSwitches();
    }

    private void setupSwitches() {

        // Defaults for keys never saved: both bookmark switches off, saroop and last ang on.
        boolean showBookmarkSwitch = ParentApp.prefs.getBoolean("showbookmark", false);
        boolean alertBookmarkSwitch = ParentApp.prefs.getBoolean("alertbookmark", false);
        boolean showSaroopSwitch = ParentApp.prefs.getBoolean("showsaroop", true);
        boolean savelastangSwitch = ParentApp.prefs.getBoolean("savelastang", true);


        // States are set before any listener is attached, so loading them writes nothing back.
        swbookmark.setChecked(showBookmarkSwitch);
        swalertbookmark.setChecked(alertBookmarkSwitch);
        swsaroop.setChecked(showSaroopSwitch);
        swsavelastang.setChecked(savelastangSwitch);


        // commit writes synchronously on the UI thread, so a screen opened next reads the new
        // value.
        swbookmark.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    ParentApp.prefs.edit().putBoolean("showbookmark", true).commit();
                } else {
                    ParentApp.prefs.edit().putBoolean("showbookmark", false).commit();
                }
            }
        });

        swalertbookmark.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    ParentApp.prefs.edit().putBoolean("alertbookmark", true).commit();
                } else {
                    ParentApp.prefs.edit().putBoolean("alertbookmark", false).commit();
                }
            }
        });


        // Besides saving, this repaints the page at once: a fixed translucent colour when on, the
        // primary colour when off.
        swsaroop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    ParentApp.prefs.edit().putBoolean("showsaroop", true).commit();
                    llsettingsact.setBackgroundColor(Color.parseColor("#89a95307"));
                } else {
                    ParentApp.prefs.edit().putBoolean("showsaroop", false).commit();
                    llsettingsact.setBackgroundColor(ParentApp.primaryColor);
                }
            }
        });


        swsavelastang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    ParentApp.prefs.edit().putBoolean("savelastang", true).commit();
                } else {
                    ParentApp.prefs.edit().putBoolean("savelastang", false).commit();
                }
            }
        });
    }

    /**
     * The view argument is unused; the dialog's TextView is built in code, scrolls, and shows the
     * Punjabi, Hindi and general typing demo strings separated by blank lines.
     */
    public void showDialog(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Read Me...");
        builder.setIcon(R.mipmap.app_launcher);
        TextView textView = new TextView(this);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // As on the search screen, KitKat and older get the app-wide typeface.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            textView.setTypeface(ParentApp.typeface);
        }
        textView.setMovementMethod(new ScrollingMovementMethod());
        textView.setGravity(Gravity.LEFT);
        textView.setPadding(10, 10, 10, 10);
        textView.setTextColor(getResources().getColor(R.color.colorWhite));
        textView.setTextSize(18);
        String message = getString(R.string.typedemopunjabi) + "\n\n" + "\t\t" + getString(R.string.typedemohindi) + "\n\n" + "\t\t" + getString(R.string.type_demo);
        textView.setText(message);
        textView.setBackgroundColor(ParentApp.primaryColor);
        builder.setView(textView);
        // OK only dismisses the dialog.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

    }

}
