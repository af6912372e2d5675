/*
 * Shows the text of one ang at a time in a single TextView, with next, previous and go-to
 * navigation and a switch that removes all spaces and line breaks. loadAng reads the ang's rows
 * from ParentApp.database on a new thread and builds the text from the column chosen by mode. It
 * hands that text to the UI thread, which drops it if angNumber has moved on. next, prev and the
 * dialog's Go button change angNumber and call loadAng. The switch stores its state under
 * "lariwar" and reloads, while color, size, typeface and background come from ParentApp's shared
 * settings in onCreate.
 */
package org.app.waho.wahogranth;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONObject;

public class Lariwar extends AppCompatActivity {

    TextView panktiView, angNumberView;
    ScrollView scrollView;
    /**
     * Current ang, kept within 1 to 1430 by next, prev and the dialog; the start value comes from
     * the intent's "ang" extra, and is 1 if that is absent.
     */
    int angNumber;
    /**
     * Mirrors the switch and the "lariwar" preference. It is read on the UI thread when a loaded
     * text is shown, so the value at display time wins.
     */
    boolean lariwarEnabled;
    ArrayList<JSONObject> panktis=new ArrayList<JSONObject>();
    LinearLayout panktiContainer;
    Switch lariwarSwitch;
    /**
     * Picks the column the text is built from: "gurmukhi", "gurmukhiE" and "gurmukhiV" use pankti,
     * "hindi" uses panktiH and "english" uses panktiE. Any other value builds an empty text, so
     * the activity closes.
     */
    String mode="gurmukhi";
    private void loadAng(){
        // The ang asked for now, so that a load that ends after a later next, prev or go-to shows
        // nothing.
        final int ang=angNumber;
        Thread t=new Thread(new Runnable() {
            @Override
            public void run() {
                Cursor c=null;
                try{
                    // Each load reads into a list of its own, so that loads from next, prev or the
                    // switch that overlap do not mix their rows.
                    final ArrayList<JSONObject> rows=new ArrayList<JSONObject>();
                    // Reads every row whose angid equals the captured ang; an ang with no rows
                    // gives an empty text and closes the activity.
                    c= ParentApp.database.rawQuery("SELECT *FROM appsggs where angid="+ang,null);

                    while (c.moveToNext()){
                        // Only the pankti column loses commas, semicolons, exclamation and
                        // question marks; it and every other column lose X and x. For example "ab,
                        // cdX?" becomes "ab cd". A NULL column comes back as null, replace then
                        // throws, and the catch ends the load with nothing shown.
                        String pankti=c.getString(c.getColumnIndex("angpankti"))
                                .replace(",","")
                                .replace(";", "")
                                .replace("!", "")
                                .replace("X","")
                                .replace("x", "")
                                .replace("?", "");
                        String hi=c.getString(c.getColumnIndex("panktiHindi"))
                                .replace("X","")
                                .replace("x", "");
                        String espaced=c.getString(c.getColumnIndex("panktiPE"))
                                .replace("X","")
                                .replace("x", "");
                        String englishpankti=c.getString(c.getColumnIndex("panktiE"))
                                .replace("X", "")
                                .replace("x", "");
                        String punjabipankti=c.getString(c.getColumnIndex("panktiM"))
                                .replace("X", "")
                                .replace("x", "");
                        String details=c.getString(c.getColumnIndex("panktiDetails"))
                                .replace("X", "")
                                .replace("x", "");
                        String sid=c.getString(c.getColumnIndex("sid"));
                        String angid=c.getString(c.getColumnIndex("angid"));

                        // The key panktiE holds the panktiPE column and panktiEM holds panktiE, so
                        // the "english" mode shows panktiPE.
                        JSONObject object= new JSONObject();
                        object.put("sid",sid);
                        object.put("angid",angid);
                        object.put("pankti",pankti);
                        object.put("panktiD",details);
                        object.put("panktiH",hi);
                        object.put("panktiE",espaced);
                        object.put("panktiM",punjabipankti);
                        object.put("panktiEM",englishpankti);
                        rows.add(object);

                    }

                    // The buffer sits in a one-slot array so the UI runnable, where locals must be
                    // final, can replace it.
                    final StringBuffer[] texts={new StringBuffer()};

                    // Rows are appended with nothing between them, so any spacing or line breaks
                    // come only from the stored text.
                    for(int i=0;i<rows.size();i++){
                        JSONObject obj= rows.get(i);
                        if(mode.equalsIgnoreCase("gurmukhi") || mode.equalsIgnoreCase("gurmukhiE") || mode.equalsIgnoreCase("gurmukhiV")){
                            texts[0].append(obj.getString("pankti"));
                        }else if(mode.equalsIgnoreCase("hindi")){
                            texts[0].append(obj.getString("panktiH"));
                        }else if(mode.equalsIgnoreCase("english")){
                            texts[0].append(obj.getString("panktiE"));
                        }
                    }

                    // Views may only be changed on the UI thread, so the finished text is handed
                    // over there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(ang!=angNumber) return;
                            panktiView.setText("");
                            angNumberView.setText("Ang number "+angNumber);
                            // Text holding only whitespace also counts as empty and closes the
                            // activity.
                            if(texts[0].toString().trim().equals("")){
                                finish();
                            }else{
                                if(lariwarEnabled){
                                    // The lariwar view removes every space and "\n" character, so
                                    // "ab cd\nef" is shown as "abcdef".
                                    texts[0]=new StringBuffer(texts[0].toString().replace(" ", "").replace("\n", ""));
                                    panktiView.setText(texts[0]);
                                }else{
                                    panktiView.setText(texts[0]);
                                }

                            }
                            // Posted so the scroll runs after the view has laid out the new text.
                            scrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.scrollTo(scrollView.getBottom(),scrollView.getTop());
                                }
                            });
                        }
                    });

                }catch (Exception e){
                }finally{
                    // one close for every way out, also when a row throws
                    if(c!=null) c.close();
                }
            }
        });
        t.start();
    }
    /**
     * Builds a go-to dialog colored from ParentApp.primaryColor and secondaryColor. Go reloads
     * only for a number from 1 to 1430; otherwise the dialog stays open with a toast.
     */
    private void showAngDialog(){
        try {
            final Dialog dialog=new Dialog(this);

            View mainlayout= getLayoutInflater().inflate(R.layout.enter_ang_number,null);
            mainlayout.setBackgroundColor(ParentApp.primaryColor);

            dialog.setContentView(mainlayout);

            dialog.setTitle("Go to Specific Ang...");

            final EditText et= dialog.findViewById(R.id.etAngNumber);
            Button cancel= dialog.findViewById(R.id.btcancel);
            Button go= dialog.findViewById(R.id.btgo);

            // The casts fail unless the buttons' backgrounds are GradientDrawables, and the catch
            // then skips the rounding and the white fill.
            try{
                GradientDrawable shape = (GradientDrawable) cancel.getBackground();
                shape.setCornerRadius(5);
                shape.setColor(getResources().getColor(R.color.colorWhite));

                shape= (GradientDrawable) go.getBackground();
                shape.setCornerRadius(5);
                shape.setColor(getResources().getColor(R.color.colorWhite));
            }catch (Exception e){

            }

            cancel.setBackgroundColor(ParentApp.secondaryColor);
            go.setBackgroundColor(ParentApp.secondaryColor);

            go.setTextColor(ParentApp.primaryColor);
            cancel.setTextColor(ParentApp.primaryColor);

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String input=et.getText().toString();
                    // Empty input only shows a toast. Input that does not parse, such as a number
                    // too long for an int, gets the range toast, and the dialog stays open.
                    if(input.equals("")){
                        ParentApp.showToast("Pleas enter an Ang number first...",Lariwar.this);
                    }else{
                        try{
                            int ang=Integer.parseInt(input);
                            // For example "12" loads ang 12, while "0" or "1431" gets the range
                            // toast.
                            if(ang >0 && ang<=1430){
                                // The keyboard is hidden while its window token is still valid,
                                // before the dialog is dismissed.
                                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
                                dialog.dismiss();
                                // angNumber must be set before loadAng, which captures it when
                                // called.
                                angNumber=ang;
                                loadAng();
                            }else {
                                ParentApp.showToast("Please enter a valid ang number (1-1430).", Lariwar.this);
                            }
                        }catch (Exception e){
                            ParentApp.showToast("Please enter a valid ang number (1-1430).", Lariwar.this);
                        }
                    }
                }
            });
            dialog.show();
        }catch (Exception e){

        }
    }

    /**
     * At 1430 the check 1431 >= 1431 returns, so the last ang is never passed. The View argument
     * is the signature a click handler has.
     */
    public void next(View v){
        if(angNumber+1 >=1431) return;
        angNumber++;
        loadAng();
    }
    /**
     * At 1 the check 0 <= 0 returns, keeping the first ang as the lower limit.
     */
    public void prev(View v){
        if(angNumber-1 <=0) return;
        angNumber--;
        loadAng();
    }

    public void particular(View v){
        showAngDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these two calls come first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_lariwar);

        scrollView=findViewById(R.id.svmain);
        panktiContainer=findViewById(R.id.llmain);
        lariwarSwitch=findViewById(R.id.swlariwar);
        lariwarEnabled= ParentApp.prefs.getBoolean("lariwar",false);
        lariwarSwitch.setChecked(lariwarEnabled);

        angNumberView=findViewById(R.id.tvangnumber);
        panktiView=findViewById(R.id.tvlariwar);

        angNumber=getIntent().getIntExtra("ang",1);
        // A missing "mode" extra falls back to "gurmukhi".
        mode=getIntent().getStringExtra("mode");
        if(mode==null) mode="gurmukhi";

        // The load starts before the styling below. Its result reaches the UI thread only after
        // onCreate returns, so the styling is already in place.
        loadAng();

        if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.KITKAT)
            panktiView.setTypeface(ParentApp.typeface);

        // The background is ParentApp.primaryColor when "showsaroop" is off, and a fixed color
        // otherwise.
        if(!ParentApp.prefs.getBoolean("showsaroop", true)){
            panktiContainer.setBackgroundColor(ParentApp.primaryColor);
        }else{
            panktiContainer.setBackgroundColor(Color.parseColor("#89a95307"));
        }
        panktiView.setTextColor(ParentApp.secondaryColor);
        // Size names are matched case-insensitively; a name outside these four keeps the layout's
        // text size.
        switch (ParentApp.textSizeName.toLowerCase()){
            case "small":
                panktiView.setTextSize(ParentApp.smallTextSize);
                break;
            case "medium":
                panktiView.setTextSize(ParentApp.mediumTextSize);
                break;
            case "large":
                panktiView.setTextSize(ParentApp.largeTextSize);
                break;
            case "xlarge":
                panktiView.setTextSize(ParentApp.xlargeTextSize);
                break;
        }

        // The listener is attached after setChecked above, so restoring the saved state neither
        // writes the preference nor starts a second load.
        lariwarSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // commit writes the preference synchronously, before the reload starts.
                ParentApp.prefs.edit().putBoolean("lariwar",b).commit();
                lariwarEnabled = b;
                loadAng();
            }
        });

    }
}
