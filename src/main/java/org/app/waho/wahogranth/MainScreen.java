/*
 * Splash screen shown full-screen without a title bar. Its background follows the "showsaroop"
 * pref and ParentApp.primaryColor, and the progress bar is tinted white. After 1500 ms it starts
 * Home and finishes itself. Back moves the task behind others instead of closing the activity.
 */
package org.app.waho.wahogranth;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MainScreen extends AppCompatActivity {

    TextView loadingText;
    ProgressBar progressBar;
    RelativeLayout rootLayout;
    String loadingMessage="ਜਿਨਾ ਸਤਿਗੁਰੁ ਪੁਰਖੁ ਨ ਸੇਵਿਓ ਸਬਦਿ ਨ ਕੀਤੋ ਵੀਚਾਰੁ ॥ \nਓਇ ਮਾਣਸ ਜੂਨਿ ਨ ਆਖੀਅਨਿ ਪਸੂ ਢੋਰ ਗਾਵਾਰ ॥";

    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags and requestFeature must precede setContentView. requestFeature throws once
        // content has been set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_screen);
        rootLayout = findViewById(R.id.activity_main);
        // A primaryColor of 0 also selects the fixed colour, even when "showsaroop" is false.
        if(ParentApp.prefs.getBoolean("showsaroop",true) || ParentApp.primaryColor==0){
            rootLayout.setBackgroundColor(Color.parseColor("#89a95307"));
        }
        else{
            rootLayout.setBackgroundColor(ParentApp.primaryColor);

        }

        progressBar = findViewById(R.id.progressBar3);
        try {
            progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_IN);
        } catch (Exception e) {

        }
        loadingText = findViewById(R.id.tv_loading);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
            loadingText.setTypeface(ParentApp.typeface);
        loadingText.setText(loadingMessage);
        final Handler handler = new Handler();
        // The runnable is not cancelled, so it still starts Home after back has sent the task
        // behind others.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(MainScreen.this, Home.class));
                finish();
            }
        }, 1500);
    }
}
