/*
 * Shows a scrolling grid of 1430 numbered buttons and opens ReadSGGS for the tapped number.
 * AngAdapter builds each button on demand and paints it with the color field. applyTheme fills
 * that field from the saved "color" preference on every resume, and also tints the app bar, the
 * status bar and, when "showsaroop" is off, the grid itself. The up arrow enabled in onCreate
 * leads back through onOptionsItemSelected.
 */
package org.app.waho.wahogranth;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;

public class AllAngs extends AppCompatActivity {

    FrameLayout mainLayout;
    GridView gridAngs;
    Toolbar toolbar;
    AppBarLayout appBar;
    AngAdapter adapter;
    /**
     * Saved theme color read in applyTheme, and 0 when no color is saved; every button's
     * background is filled with it.
     */
    private int color;

    class AngAdapter extends BaseAdapter{

        /**
         * Fixed count, so the grid always has cells for positions 0 to 1429, labelled 1 to 1430.
         */
        @Override
        public int getCount() {
            return 1430;
        }

        @Override
        public Object getItem(int i) {
            return "Ang "+(i+1);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            // Reuses a recycled cell when the grid passes one in, and inflates layout_ang only
            // when there is none.
            if(view==null){
                view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_ang,viewGroup,false);
            }

            Button ang= view.findViewById(R.id.bt_angnumber);

            // The cast fails when the button's background is not a GradientDrawable; the catch
            // then leaves the layout's background as it is.
            try{
                GradientDrawable shape = (GradientDrawable) ang.getBackground();
                shape.setCornerRadius(5);
                shape.setColor(color);
            }catch (Exception e){

            }

            ang.setTextColor(ParentApp.secondaryColor);
            // Numbers are 1-based: position 0 shows "Ang" over "1" and sends angnumber 1 with mode
            // "single".
            ang.setText("Ang \n"+(position+1));
            ang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(getApplicationContext(),ReadSGGS.class);
                    intent.putExtra("mode","single");
                    intent.putExtra("angnumber",position+1);
                    startActivity(intent);
                }
            });


            return view;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate acts like Back; every item still goes on to the default
        // handling.
        if(item.getItemId()==android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void applyTheme() {
        try{

            color=ParentApp.prefs.getInt("color", 0);
            // Only a nonzero saved color changes any view; with none saved, the layout's own
            // colors stay.
            if(color !=0){
                if(!ParentApp.prefs.getBoolean("showsaroop", true)){
                    gridAngs.setBackgroundColor(color);
                }
                appBar.setBackgroundColor(color);

                // Status bar coloring needs API 21, and the flag lets the window draw the bar
                // background so the color shows.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                    Window w=getWindow();
                    w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    w.setStatusBarColor(color);
                }
            }
        }catch (Exception e){

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_read_by_ang);
        mainLayout = findViewById(R.id.mainlayout);
        appBar = findViewById(R.id.appbarmain);
        toolbar = findViewById(R.id.toolbar_angs);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        gridAngs = findViewById(R.id.gv_angs);
        adapter = new AngAdapter();
        gridAngs.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void onResume() {
        super.onResume();
        applyTheme();
    }
}
