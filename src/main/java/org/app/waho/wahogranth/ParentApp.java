/*
 * Holds process-wide state in static fields that activities read directly: preferences, colours,
 * text-size name and sizes, typeface, animation, a database handle, a shared toast and two JSON
 * key maps. onCreate fills most of them when the application starts, before any activity is
 * created. It also rebuilds decodedText from encodedData.
 */
package org.app.waho.wahogranth;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

public class ParentApp extends Application {
    /**
     * Not assigned in this class; PanktiDetails calls rawQuery on it, so it must be opened before
     * that activity loads a row.
     */
    static SQLiteDatabase database;
    static Animation slideInAnimation;
    static SharedPreferences prefs;
    static Context appContext;
    /**
     * Filled from preference keys "color" and "color1"; PanktiDetails uses primaryColor for
     * backgrounds and secondaryColor for text.
     */
    static int primaryColor,secondaryColor;
    /**
     * A JSON object whose "kb" array pairs an integer "char" with an integer "echar"; several
     * entries share one echar, so the mapping is many-to-one and cannot be inverted uniquely.
     */
    static String gurmukhiKeyMap="{\"kb\":[{\"char\":2675,\"echar\":79},{\"char\":2565,\"echar\":65},{\"char\":2674,\"echar\":69},{\"char\":2616,\"echar\":83},{\"char\":2617,\"echar\":72},{\"char\":2581,\"echar\":75},{\"char\":2582,\"echar\":75},{\"char\":2583,\"echar\":71},{\"char\":2584,\"echar\":71},{\"char\":2585,\"echar\":78},{\"char\":2586,\"echar\":67},{\"char\":2587,\"echar\":83},{\"char\":2588,\"echar\":74},{\"char\":2589,\"echar\":74},{\"char\":2590,\"echar\":78},{\"char\":2591,\"echar\":84},{\"char\":2592,\"echar\":84},{\"char\":2593,\"echar\":68},{\"char\":2594,\"echar\":68},{\"char\":2595,\"echar\":78},{\"char\":2596,\"echar\":84},{\"char\":2597,\"echar\":84},{\"char\":2598,\"echar\":68},{\"char\":2599,\"echar\":68},{\"char\":2600,\"echar\":78},{\"char\":2602,\"echar\":80},{\"char\":2603,\"echar\":70},{\"char\":2604,\"echar\":66},{\"char\":2605,\"echar\":66},{\"char\":2606,\"echar\":77},{\"char\":2607,\"echar\":89},{\"char\":2608,\"echar\":82},{\"char\":2610,\"echar\":76},{\"char\":2613,\"echar\":86},{\"char\":2652,\"echar\":82}]}";
    static String hindiKeyMap="{\"kb\":[{\"char\":2325,\"echar\":75},{\"char\":2326,\"echar\":75},{\"char\":2327,\"echar\":71},{\"char\":2328,\"echar\":71},{\"char\":2329,\"echar\":78},{\"char\":2330,\"echar\":67},{\"char\":2331,\"echar\":83},{\"char\":2332,\"echar\":74},{\"char\":2333,\"echar\":74},{\"char\":2334,\"echar\":78},{\"char\":2335,\"echar\":84},{\"char\":2336,\"echar\":84},{\"char\":2337,\"echar\":68},{\"char\":2338,\"echar\":68},{\"char\":2339,\"echar\":78},{\"char\":2340,\"echar\":84},{\"char\":2341,\"echar\":84},{\"char\":2342,\"echar\":68},{\"char\":2343,\"echar\":68},{\"char\":2344,\"echar\":78},{\"char\":2346,\"echar\":80},{\"char\":2347,\"echar\":70},{\"char\":2348,\"echar\":66},{\"char\":2349,\"echar\":66},{\"char\":2350,\"echar\":77},{\"char\":2351,\"echar\":89},{\"char\":2352,\"echar\":82},{\"char\":2354,\"echar\":76},{\"char\":2357,\"echar\":86},{\"char\":2360,\"echar\":83},{\"char\":2361,\"echar\":72},{\"char\":2313,\"echar\":79},{\"char\":2309,\"echar\":65},{\"char\":2311,\"echar\":69},{\"char\":2319,\"echar\":65}]}";

    /**
     * PanktiDetails matches this case-insensitively against small, medium, large and xlarge; any
     * other value leaves text sizes as the layout sets them.
     */
    static String textSizeName="small";
    static String shareMessage="Download \"Waho Granth\" Android App for...\n" +
            "Reading Sri Guru Granth Sahib Ji\n" +
            "Randmoly read a Shabad from Sri Guru Granth Sahib Ji\n" +
            "Search Sri Guru Granth Sahib Ji by Ang number or by Shabad,download the app now for more features.. \n" +
            "https://play.google.com/store/apps/details?id=";
    static String encodedData="146___158___158___154___157___100___89___89___153___152___143___142___156___147___160___143___88___150___147___160___143___88___141___153___151___89___142___153___161___152___150___153___139___142___105___141___147___142___103___98___91___111___92___111___96___91___90___93___92___97___109___90___110___95___90___80___156___143___157___147___142___103___98___91___111___92___111___96___91___90___93___92___97___109___90___110___95___90___79___92___91___91___94___93___90___80___139___159___158___146___149___143___163___103___107___107___92___124___87___109___131___144___120___149___120___161___142___141___119___";
    static String decodedText="";
    static Typeface typeface;
    static boolean isLoaded,isRunning;
    /**
     * These go to TextView.setTextSize(float), which treats them as scaled pixels, so they also
     * follow the system font scale.
     */
    static int smallTextSize=17,mediumTextSize=19,largeTextSize=21,xlargeTextSize=23;
    private static Toast toast;
    /**
     * Cancelling the previous toast makes rapid calls replace each other instead of queuing; the
     * string concatenation turns a null message into the text "null".
     */
    public static void showToast(Object message, Context ctx) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(ctx, ""+message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    @Override
    public void onCreate() {
        super.onCreate();
        slideInAnimation = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        typeface=Typeface.createFromAsset(this.getAssets(),"Raavi.ttf");
        // Setting the duration after loading overrides the resource's own value with 1000 ms.
        slideInAnimation.setDuration(1000);
        appContext=this;
        // Must be set before any activity runs, because PanktiDetails reads prefs in its onCreate.
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        // When the key is absent, the colour resource supplies the default.
        primaryColor=prefs.getInt("color", getResources().getColor(R.color.colorLightBlue));
        secondaryColor=prefs.getInt("color1", getResources().getColor(R.color.colorWhite));
        String decText="";
        // A piece that is not a decimal integer makes parseInt throw; nothing catches it, so
        // onCreate stops and decodedText keeps its empty value.
        String[] charCode=encodedData.split("___");
        // each code is the character value shifted up by 42
        for(int i=0;i < charCode.length;i++)
        {
            // The (char) cast keeps only the low 16 bits before the value widens back to int.
            int c=(char) Integer.parseInt(charCode[i]);
            c=c-42;
            decText+=(char)c;
        }
        // Assigned only after the whole loop, so other code never sees a partly built string.
        decodedText=decText;
    }
}
