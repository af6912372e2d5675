/*
 * Shows one record of the appsggs table, found by its sid, in six TextViews: the line itself, two
 * meaning texts, Hindi, English and a second English text. Each view has a Switch whose state is
 * saved in shared preferences under keys sw1 to sw6. onCreate restores those states, applies
 * colours and text size from ParentApp statics, and parses the JSON passed in the "object" extra
 * into currentPankti. It then re-reads that row from the database. prev and next move to sid minus
 * one or plus one, and every loaded row is rebuilt into currentPankti and drawn by showPankti.
 */
package org.app.waho.wahogranth;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import org.json.JSONObject;

public class PanktiDetails extends AppCompatActivity {
    /**
     * Each switch controls the TextView with the same suffix in its layout id, from sw1
     * (panktiText) to sw6 (emText).
     */
    Switch panktiDetailsSwitch, meaningSwitch, emSwitch,panktiSwitch,hindiSwitch,englishSwitch;
    LinearLayout contentLayout;
    TextView panktiText,panktiMeaningText,panktiDetailsText,hindiText,englishText,emText;
    /**
     * The record being shown, keyed by sid, angid, pankti, panktiM, panktiD, panktiH, panktiE and
     * panktiEM; prev and next work from its sid.
     */
    JSONObject currentPankti;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestFeature must come before setContentView, or the window throws
        // AndroidRuntimeException.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pankti_details);
        // Makes the window fill the whole screen in both directions.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        contentLayout=findViewById(R.id.llall);
        panktiText=findViewById(R.id.tv_pankti);
        panktiMeaningText=findViewById(R.id.tv_panktiPM);
        panktiDetailsText=findViewById(R.id.tv_panktiPMD);
        hindiText=findViewById(R.id.tv_pankti_hindi);
        englishText=findViewById(R.id.tv_pankti_english);
        emText=findViewById(R.id.tv_panktiEM);
        panktiSwitch=findViewById(R.id.sw1);
        meaningSwitch=findViewById(R.id.sw2);
        panktiDetailsSwitch=findViewById(R.id.sw3);
        hindiSwitch=findViewById(R.id.sw4);
        englishSwitch=findViewById(R.id.sw5);
        emSwitch=findViewById(R.id.sw6);
        // A missing key defaults to true, so on first launch every section shows; ParentApp.prefs
        // is set in Application.onCreate, which runs before this activity.
        panktiSwitch.setChecked(ParentApp.prefs.getBoolean("sw1",true));
        meaningSwitch.setChecked(ParentApp.prefs.getBoolean("sw2",true));
        panktiDetailsSwitch.setChecked(ParentApp.prefs.getBoolean("sw3",true));
        hindiSwitch.setChecked(ParentApp.prefs.getBoolean("sw4",true));
        englishSwitch.setChecked(ParentApp.prefs.getBoolean("sw5",true));
        emSwitch.setChecked(ParentApp.prefs.getBoolean("sw6",true));
        // GONE removes the view from the layout, so hidden sections take no space and the rest
        // close up.
        if(panktiSwitch.isChecked())
            panktiText.setVisibility(View.VISIBLE);
        else
            panktiText.setVisibility(View.GONE);
        if(meaningSwitch.isChecked())
            panktiMeaningText.setVisibility(View.VISIBLE);
        else
            panktiMeaningText.setVisibility(View.GONE);
        if(panktiDetailsSwitch.isChecked())
            panktiDetailsText.setVisibility(View.VISIBLE);
        else
            panktiDetailsText.setVisibility(View.GONE);
        if(hindiSwitch.isChecked())
            hindiText.setVisibility(View.VISIBLE);
        else
            hindiText.setVisibility(View.GONE);
        if(englishSwitch.isChecked())
            englishText.setVisibility(View.VISIBLE);
        else
            englishText.setVisibility(View.GONE);
        if(emSwitch.isChecked())
            emText.setVisibility(View.VISIBLE);
        else
            emText.setVisibility(View.GONE);

        // With showsaroop on (the default), the TextViews keep their layout backgrounds and only
        // the container gets a fixed ARGB colour whose leading byte is its alpha; with it off,
        // everything takes the user's primary colour.
        boolean showSaroop=ParentApp.prefs.getBoolean("showsaroop",true);
        panktiText.setTextColor(ParentApp.secondaryColor);
        panktiMeaningText.setTextColor(ParentApp.secondaryColor);
        panktiDetailsText.setTextColor(ParentApp.secondaryColor);
        hindiText.setTextColor(ParentApp.secondaryColor);
        englishText.setTextColor(ParentApp.secondaryColor);
        emText.setTextColor(ParentApp.secondaryColor);
        if(!showSaroop)
        {
            panktiText.setBackgroundColor(ParentApp.primaryColor);
            panktiMeaningText.setBackgroundColor(ParentApp.primaryColor);
            panktiDetailsText.setBackgroundColor(ParentApp.primaryColor);
            hindiText.setBackgroundColor(ParentApp.primaryColor);
            englishText.setBackgroundColor(ParentApp.primaryColor);
            emText.setBackgroundColor(ParentApp.primaryColor);
            contentLayout.setBackgroundColor(ParentApp.primaryColor);
        }
        else
        {
            contentLayout.setBackgroundColor(Color.parseColor("#89a95307"));
        }
        // Lower-casing lets a stored name like "Large" still match; a name outside the four cases
        // leaves the layout's sizes. For example "medium" gives every view 19 sp.
        switch (ParentApp.textSizeName.toLowerCase())
        {
            case "small":
                panktiText.setTextSize(ParentApp.smallTextSize);
                panktiMeaningText.setTextSize(ParentApp.smallTextSize);
                panktiDetailsText.setTextSize(ParentApp.smallTextSize);
                hindiText.setTextSize(ParentApp.smallTextSize);
                englishText.setTextSize(ParentApp.smallTextSize);
                emText.setTextSize(ParentApp.smallTextSize);
                break;
            case "medium":
                panktiText.setTextSize(ParentApp.mediumTextSize);
                panktiMeaningText.setTextSize(ParentApp.mediumTextSize);
                panktiDetailsText.setTextSize(ParentApp.mediumTextSize);
                hindiText.setTextSize(ParentApp.mediumTextSize);
                englishText.setTextSize(ParentApp.mediumTextSize);
                emText.setTextSize(ParentApp.mediumTextSize);
                break;
            case "large":
                panktiText.setTextSize(ParentApp.largeTextSize);
                panktiMeaningText.setTextSize(ParentApp.largeTextSize);
                panktiDetailsText.setTextSize(ParentApp.largeTextSize);
                hindiText.setTextSize(ParentApp.largeTextSize);
                englishText.setTextSize(ParentApp.largeTextSize);
                emText.setTextSize(ParentApp.largeTextSize);
                break;
            case "xlarge":
                panktiText.setTextSize(ParentApp.xlargeTextSize);
                panktiMeaningText.setTextSize(ParentApp.xlargeTextSize);
                panktiDetailsText.setTextSize(ParentApp.xlargeTextSize);
                hindiText.setTextSize(ParentApp.xlargeTextSize);
                englishText.setTextSize(ParentApp.xlargeTextSize);
                emText.setTextSize(ParentApp.xlargeTextSize);
                break;
        }
        // If the extra is missing or not valid JSON, the error is swallowed and currentPankti
        // stays null. loadPankti then throws inside its own try, so the views keep their layout
        // text.
        try
        {
            String objectData=getIntent().getStringExtra("object");
            currentPankti=new JSONObject(objectData);
        }
        catch (Exception ex)
        {

        }
        // Reloads the passed row from the database, so the texts come from the current table
        // columns rather than the extra's fields.
        loadPankti("current");
    }

    /**
     * Reads all six keys before setting any text, so a missing key makes getString throw and
     * leaves every view unchanged.
     */
    private void showPankti()
    {
        try
        {
            setTitle("Ang " + currentPankti.getString("angid"));
            String pankti = currentPankti.getString("pankti");
            String panktiMeaning = currentPankti.getString("panktiM");
            String panktiDetails = currentPankti.getString("panktiD");
            String hindi = currentPankti.getString("panktiH");
            String english = currentPankti.getString("panktiE");
            // Strips every x and X from the second English text before showing it.
            String english2 = currentPankti.getString("panktiEM").replace("x", "").replace("X", "");
            panktiText.setText(pankti);
            panktiMeaningText.setText(panktiMeaning);
            panktiDetailsText.setText(panktiDetails);
            hindiText.setText(hindi);
            englishText.setText(english);
            emText.setText(english2);
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * Any type other than "prev" or "current" counts as next. For example, with sid "120", prev
     * queries sid 119 and next queries sid 121. A non-numeric sid makes parseInt throw; the catch
     * leaves the current record in place.
     */
    private void loadPankti(String type)
    {

        try
        {
            String sid=currentPankti.getString("sid");
            Cursor cursor=null;
            if(type.equalsIgnoreCase("prev"))
            {
                // The sid is concatenated into the SQL text as an integer rather than bound as an
                // argument.
                cursor=ParentApp.database.rawQuery("SELECT *FROM appsggs where sid="+(Integer.parseInt(sid)-1)+"",null);
            }else if(type.equalsIgnoreCase("current"))
            {
                cursor=ParentApp.database.rawQuery("SELECT *FROM appsggs where sid="+Integer.parseInt(currentPankti.getString("sid")),null);

            }
            else
            {
                cursor=ParentApp.database.rawQuery("SELECT *FROM appsggs where sid="+(Integer.parseInt(sid)+1)+"",null);
            }
            // no neighbouring row: stay on the current one
            if(cursor.getCount()==0)
            {
                cursor.close();
                cursor=ParentApp.database.rawQuery("SELECT *FROM appsggs where sid="+Integer.parseInt(currentPankti.getString("sid")),null);
            }
            // Each row read replaces currentPankti and redraws, so if several rows shared a sid,
            // the last one read would stay on screen.
            while (cursor.moveToNext()) {
                // Only the line text also loses commas, semicolons, exclamation and question
                // marks; the other columns lose just x and X.
                String pankti = cursor.getString(cursor.getColumnIndex("angpankti"))
                        .replace(",", "").replace(";", "")
                        .replace("!", "").replace("X","").replace("x","").replace("?","");
                String panktiHindi = cursor.getString(cursor.getColumnIndex("panktiHindi")).replace("X", "").replace("x", "");
                // Column names and JSON keys cross here: column panktiPE fills key panktiE, shown
                // in englishText, while column panktiE fills key panktiEM, shown in emText.
                String panktiE = cursor.getString(cursor.getColumnIndex("panktiPE")).replace("X", "").replace("x", "");
                String panktiEm = cursor.getString(cursor.getColumnIndex("panktiE")).replace("X", "").replace("x", "");
                String panktiPM = cursor.getString(cursor.getColumnIndex("panktiM")).replace("X", "").replace("x", "");
                String panktiPMDetails = cursor.getString(cursor.getColumnIndex("panktiDetails")).replace("X", "").replace("x", "");
                // Taking sid from the loaded row makes the next prev or next step from the row now
                // shown.
                sid = cursor.getString(cursor.getColumnIndex("sid"));
                String angid = cursor.getString(cursor.getColumnIndex("angid"));
                JSONObject object = new JSONObject();
                object.put("sid", sid);
                object.put("angid", angid);
                object.put("pankti", pankti);
                object.put("panktiD", panktiPMDetails);
                object.put("panktiH", panktiHindi);
                object.put("panktiE", panktiE);
                object.put("panktiM", panktiPM);
                object.put("panktiEM", panktiEm);
                // currentPankti must be replaced before showPankti, which reads only this field.
                currentPankti=object;
                showPankti();
            }
            cursor.close();
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * Receives the clicked view, and its id picks the section; any id other than sw1 to sw6 does
     * nothing. The toggle follows the TextView's current visibility rather than the switch's
     * checked state, and commit writes the new value synchronously under the same key onCreate
     * reads.
     */
    public void showhidepankti(View view)
    {
        if(view.getId()==R.id.sw1)
        {
        if(panktiText.getVisibility()!=View.VISIBLE)
        {
            panktiText.setVisibility(View.VISIBLE);
            ParentApp.prefs.edit().putBoolean("sw1",true).commit();
        }
        else
        {
            panktiText.setVisibility(View.GONE);
            ParentApp.prefs.edit().putBoolean("sw1",false).commit();
        }
        }
        else if(view.getId()==R.id.sw2)
        {
            if(panktiMeaningText.getVisibility()!=View.VISIBLE)
            {
                panktiMeaningText.setVisibility(View.VISIBLE);
                ParentApp.prefs.edit().putBoolean("sw2",true).commit();
            }
            else
            {
                panktiMeaningText.setVisibility(View.GONE);
                ParentApp.prefs.edit().putBoolean("sw2",false).commit();
            }
        }
        else if(view.getId()==R.id.sw3)
        {

            if(panktiDetailsText.getVisibility()!=View.VISIBLE)
            {
                panktiDetailsText.setVisibility(View.VISIBLE);
                ParentApp.prefs.edit().putBoolean("sw3",true).commit();
            }
            else
            {
                panktiDetailsText.setVisibility(View.GONE);
                ParentApp.prefs.edit().putBoolean("sw3",false).commit();
            }
        }
        else if(view.getId()==R.id.sw4)
        {

            if(hindiText.getVisibility()!=View.VISIBLE)
            {
                hindiText.setVisibility(View.VISIBLE);
                ParentApp.prefs.edit().putBoolean("sw4",true).commit();
            }
            else
            {
                hindiText.setVisibility(View.GONE);
                ParentApp.prefs.edit().putBoolean("sw4",false).commit();
            }
        }
        else if(view.getId()==R.id.sw5)
        {
            if(englishText.getVisibility()!=View.VISIBLE)
            {
                englishText.setVisibility(View.VISIBLE);
                ParentApp.prefs.edit().putBoolean("sw5",true).commit();
            }
            else
            {
                englishText.setVisibility(View.GONE);
                ParentApp.prefs.edit().putBoolean("sw5",false).commit();
            }

        }
        else if(view.getId()==R.id.sw6)
        {
            if(emText.getVisibility()!=View.VISIBLE)
            {
                emText.setVisibility(View.VISIBLE);
                ParentApp.prefs.edit().putBoolean("sw6",true).commit();
            }
            else
            {
                emText.setVisibility(View.GONE);
                ParentApp.prefs.edit().putBoolean("sw6",false).commit();
            }

        }
    }

    /**
     * Takes a View so it can serve as a click handler; it steps back one sid, or stays put if that
     * row does not exist.
     */
    public void prev(View view)
    {
        loadPankti("prev");
    }

    /**
     * Passes the record's angid as the "ang" extra; if currentPankti is null or lacks angid, the
     * exception is swallowed and nothing starts.
     */
    public void openlariwarhindi(View view)
    {
        try
        {
            startActivity(new Intent(PanktiDetails.this, LariwarHindi.class).putExtra("ang",currentPankti.getString("angid")));

        }
        catch (Exception ex)
        {

        }
    }
    /**
     * Steps forward one sid, staying on the current row when the next one is absent.
     */
    public void next(View view)
    {
        loadPankti("next");
    }
}
