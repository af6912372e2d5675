package org.app.waho.wahogranth;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import org.json.JSONObject;

public class wvmain extends AppCompatActivity {

    private WebView webView;
    /**
     * Each step reposts itself, so once started it moves the page 1 pixel every 200 ms, which is 5
     * pixels a second, until it is removed.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            webView.scrollBy(0, 1);
            handler.postDelayed(this, 200);  // Adjust the delay as needed
        }
    };

    /**
     * Created during construction on the main thread, so posted runnables run where the WebView
     * lives.
     */
    Handler handler = new Handler();

    public void configureWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // The size of 5 applies only where the page sets none; the text zoom then scales all text
        // to 105 percent.
        webSettings.setDefaultFontSize(5);
        webSettings.setTextZoom(105);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, because window features can't be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_web_view_jantri);

        webView = findViewById(R.id.wv_jantri);
        webView.setWebViewClient(new PageClient());
        // The preference defaults to true, so the fixed translucent color is shown unless it was
        // switched off; otherwise the app's primary color is used.
        if(!ParentApp.prefs.getBoolean("showsaroop",true))
        webView.setBackgroundColor(ParentApp.primaryColor);
        else
            webView.setBackgroundColor(Color.parseColor("#89a95307"));
        configureWebView();

        Intent i = getIntent();
        if (i != null) {
            try {
                String json = i.getStringExtra("jsonobj");
                if (json != null) {
                    final JSONObject jsonObject = new JSONObject(json);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // getString throws when "path" is absent, which shows the
                                        // toast below and closes the activity.
                                        String path = jsonObject.getString("path");
                                        webView.loadUrl("file:///android_asset/wahogurbani/" + path);

                                    } catch (Exception e) {
                                        Toast.makeText(wvmain.this, "Failed to load!!", Toast.LENGTH_SHORT).show();
                                        finish();
                                    }

                                }
                            });
                        }
                    }).start();
                } else {
                    finish();
                }
            } catch (Exception e) {
            }
        } else
            finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending scroll step so the runnable stops reposting itself once the activity
        // is destroyed.
        handler.removeCallbacks(scrollRunnable);
    }

    private class PageClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is loaded into this same view and reported as handled, so links
            // stay in the app instead of going to another browser.
            view.loadUrl(url);

            return true;

        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

        }
    }
}
