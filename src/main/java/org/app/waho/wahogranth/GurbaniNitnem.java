/*
 * Lists fifteen entries, each showing its "title2" text over its "title1" name, and opens wvmain
 * for the tapped one. loadItems fills the items list with JSON objects holding "title1", "title2"
 * and "path". NitnemAdapter reads that list by position, and the click handler sends the whole
 * object on as JSON text. setupToolbar puts a custom title view in the action bar. applyTheme runs
 * on every resume, reloads the app-wide ParentApp.primaryColor from preferences and tints the app
 * bar and status bar with it.
 */
package org.app.waho.wahogranth;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GurbaniNitnem extends AppCompatActivity {

    Toolbar toolbar;
    AppBarLayout appBar;
    ListView list;
    NitnemAdapter adapter;

    /**
     * Rows in display order, filled once by loadItems; the adapter and the click listener both
     * index it by list position.
     */
    ArrayList<JSONObject> items=new ArrayList<>();

    /**
     * Every object is built before any is added, so a JSONException from any put leaves the list
     * empty rather than partly filled.
     */
    private void loadItems(){
        try {
            JSONObject obj1=new JSONObject().put("title1","Asa di waar")
                    .put("title2","ਆਸਾ ਦੀ ਵਾਰ")
                    .put("path","asa_di_waar.html");
            JSONObject obj2=new JSONObject().put("title1","Japji Sahib")
                    .put("title2","ਜਪੁਜੀ ਸਾਹਿਬੁ")
                    .put("path","japji_sahib.html");

            JSONObject obj3=new JSONObject().put("title1","Jaap Sahib")
                    .put("title2","ਜਾਪੁ ਸਾਹਿਬੁ")
                    .put("path","jaap_sahib.html");

            JSONObject obj4=new JSONObject().put("title1","Tav Prasad")
                    .put("title2","\u0a24\u0a35\u0a2a\u0a4d\u0a38\u0a3e\u0a26\u0a3f \u0a38\u0a35\u0a2f\u0a47")
                    .put("path","tav_prasad.html");

            JSONObject obj5= new JSONObject().put("title1","Chaupai Sahib")
                    .put("title2","ਚੌਪਈ ਸਾਹਿਬੁ")
                    .put("path","chaupai_sahib.html");

            JSONObject obj6=new JSONObject().put("title1","Anand Sahib")
                    .put("title2","\u0a05\u0a28\u0a70\u0a26\u0a41 \u0a38\u0a3e\u0a39\u0a3f\u0a2c\u0a41")
                    .put("path","anand_sahib.html");

            JSONObject obj7=new JSONObject().put("title1","Rehraas Sahib")
                    .put("title2","ਰਹਿਰਾਸੁ ਸਾਹਿਬੁ")
                    .put("path","rehraas.html");

            JSONObject obj8=new JSONObject().put("title1","Ardaas")
                    .put("title2","ਅਰਦਾਸ")
                    .put("path","ardaas.html");

            JSONObject obj9= new JSONObject().put("title1","Aarti Sahib")
                    .put("title2","ਆਰਤੀ ਸਾਹਿਬੁ")
                    .put("path","aarti.html");

            JSONObject obj10=new JSONObject().put("title1","Kirtan Sohila")
                    .put("title2","ਕੀਰਤਨ ਸੋਹਿਲਾ")
                    .put("path","kirtan_sohila.html");

            JSONObject obj11=new JSONObject().put("title1","Barh Maah Maaj")
                    .put("title2","\u0a2c\u0a3e\u0a30\u0a39 \u0a2e\u0a3e\u0a39\u0a3e \u0a2e\u0a3e\u0a02\u0a1d")
                    .put("path","barh_mah_maaj.html");

            JSONObject obj12= new JSONObject().put("title1","Basant ki waar")
                    .put("title2","\u0a2c\u0a38\u0a70\u0a24 \u0a15\u0a40 \u0a35\u0a3e\u0a30")
                    .put("path","basant_ki_waar.html");

            JSONObject obj13=new JSONObject().put("title1","Raag Maala")
                    .put("title2","ਰਾਗ ਮਾਲਾ")
                    .put("path","raag_maala.html");

            JSONObject obj14=new JSONObject().put("title1","Shabad Hazare")
                    .put("title2","\u0a36\u0a2c\u0a26\u0a3f\u0a41 \u0a39\u0a1c\u0a3c\u0a3e\u0a30\u0a47")
                    .put("path","shabad_hazare.html");

            JSONObject obj15=new JSONObject().put("title1","Sukhmani Sahib")
                    .put("title2","ਸੁਖਮਨੀ ਸਾਹਿਬੁ")
                    .put("path","sukhmani.html");

            // Add order sets the list order: obj1 is position 0 and obj15 is position 14.
            items.add(obj1);
            items.add(obj2);
            items.add(obj3);
            items.add(obj4);
            items.add(obj5);
            items.add(obj6);
            items.add(obj7);
            items.add(obj8);
            items.add(obj9);
            items.add(obj10);
            items.add(obj11);
            items.add(obj12);
            items.add(obj13);
            items.add(obj14);
            items.add(obj15);

        } catch (JSONException e) {

        }
    }

    class NitnemAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Counts whatever loadItems has added; with an empty list the ListView shows no rows.
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            // A recycled row is reused, and image_layout is inflated only when the list passes
            // none in.
            if(view==null){
                view= LayoutInflater.from(parent.getContext()).inflate(R.layout.image_layout,parent,false);
            }

            TextView titleView= view.findViewById(R.id.tv_pankti_hindi);
            // Only on API 19 and lower does the title get ParentApp.typeface and size 22; newer
            // versions keep the layout's font and size.
            if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.KITKAT)
            {
                titleView.setTypeface(ParentApp.typeface);
                titleView.setTextSize(22);
            }

            TextView details= view.findViewById(R.id.tv_pankti_english);

            // Both texts take the app-wide secondaryColor each time a row is bound, so a changed
            // value shows on rows as they are redrawn.
            titleView.setTextColor(ParentApp.secondaryColor);
            details.setTextColor(ParentApp.secondaryColor);

            // title2 goes into tv_pankti_hindi and title1 into tv_pankti_english. A missing key
            // throws, and the catch leaves whatever text the recycled row already had.
            try {
                JSONObject obj= items.get(position);
                String enTitle=obj.getString("title1");

                titleView.setText(obj.getString("title2"));
                details.setText(enTitle);
            }catch (Exception e){

            }

            return view;
        }
    }

    /**
     * The list background is tinted only when "showsaroop" is off. The saved "color" then replaces
     * ParentApp.primaryColor for every screen that reads it, and when that value is 0 (nothing
     * saved) the app bar and status bar keep their colors.
     */
    private void applyTheme(){
        try{
            if(!ParentApp.prefs.getBoolean("showsaroop", true))
                list.setBackgroundColor(ParentApp.primaryColor);

            ParentApp.primaryColor=ParentApp.prefs.getInt("color",0);
            if(ParentApp.primaryColor !=0){
                appBar.setBackgroundColor(ParentApp.primaryColor);

                // The status bar can be colored only from API 21, and only with the flag that lets
                // the window draw the bar background.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                    Window w=getWindow();
                    w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    w.setStatusBarColor(ParentApp.primaryColor);
                }
            }
        }catch (Exception e){

        }
    }

    private void setupToolbar() {
        toolbar=findViewById(R.id.toolbarGN);
        // An empty title keeps the action bar's own title from showing beside the custom view.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        TextView tvTitle=new TextView(this);
        ActionBar ab=getSupportActionBar();


        tvTitle.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // As with the rows, the shared typeface is applied only on API 19 and lower.
        if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.KITKAT)
            tvTitle.setTypeface(ParentApp.typeface);

        tvTitle.setText("ਗੁਰਬਾਣੀ ਨਿਤਨੇਮ (Gurbani Nitnem)");
        tvTitle.setTextColor(getResources().getColor(R.color.colorWhite));
        tvTitle.setGravity(Gravity.LEFT);
        tvTitle.setTextSize(18);

        // setDisplayOptions(int) replaces every display flag, leaving only the custom view, so
        // onCreate turns the up arrow back on after setupToolbar.
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ab.setCustomView(tvTitle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gurbani_nitnem);

        appBar=findViewById(R.id.appbarbackground);

        // The adapter is attached while items is still empty. It reads items.size() when the list
        // lays out, which happens after onCreate returns, so the rows added by loadItems below
        // appear.
        adapter=new NitnemAdapter();

        list=findViewById(R.id.lvGurbaniNitnem);
        list.setAdapter(adapter);
        setupToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loadItems();

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The row's object goes to wvmain as JSON text under "jsonobj", carrying its
                    // title1, title2 and path together.
                    String obj= items.get(position).toString();
                    startActivity(new Intent(GurbaniNitnem.this,wvmain.class)
                            .putExtra("jsonobj",obj));
                }catch (Exception e){

                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, the first one after onCreate included, so the colors follow the
        // saved preference each time the screen comes back.
        applyTheme();
    }
}
