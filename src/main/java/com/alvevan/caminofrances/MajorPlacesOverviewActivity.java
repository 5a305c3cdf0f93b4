/*
 * Shows one button per stretch between consecutive major places and opens the list screen for the
 * chosen stretch. Ids and names come from AstorgaDbHelper as two arrays read with the same index,
 * and n places give n - 1 buttons, each tagged with the id of its starting place. A click stores
 * that id minus one in AppState as the last visited place and starts ListViewActivity, which
 * builds its section from the stored index.
 */
package com.alvevan.caminofrances;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.db.AppState;
import app.db.AstorgaDbHelper;
import app.db.SystemValuesDb;

import com.alvevan.astorga.R;

/**
 *Lists the sections of the Camino between major places.
 *
 **/

public class MajorPlacesOverviewActivity extends AppCompatActivity {
    public AstorgaDbHelper placesHelper;
    public SystemValuesDb systemValuesHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Helpers are made before super.onCreate because the theme has to be set first; any stored
        // value but LIGHT gives the dark theme.
        placesHelper = new AstorgaDbHelper(this);

        //sets an instance of the SystemValuesHelper class
        systemValuesHelper = new SystemValuesDb(this);

        //sets the theme:
        String lightDark = systemValuesHelper.getSystemValue("APPEARANCE_LIGHT_DARK");
        if (lightDark.equals("LIGHT")) {
            setTheme(R.style.AppLight);
        } else {
            setTheme(R.style.AppDark);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_major_places_overview);

        ActionBar actionBar = getSupportActionBar();

        Context appContext = getApplicationContext();
        String titleBarText = appContext.getString(R.string.camino_sections_heading);
        actionBar.setTitle(titleBarText);

        // Both arrays are indexed with the same counter, so entry i of each must describe the same
        // place.
        Object[] idColumn = placesHelper.getMajorPlaceColumn("id");
        Object[] placenameColumn = placesHelper.getMajorPlaceColumn("placename");

        int arrayLength = placenameColumn.length;
        final Button[] buttons = new Button[arrayLength];

        LinearLayout mainPlacesOverviewLinearLayout = findViewById(R.id.mainPlacesOverviewLinearLayout);

        if (mainPlacesOverviewLinearLayout != null) {
            //this loop creates a button for each section between two consecutive places and sets the button's width.

            for (int i = 0; i < arrayLength - 1; i++){
                // The loop stops one short of the end because each button pairs place i with place
                // i + 1. With places A, B and C at ids 1, 20 and 45, the buttons are A - B tagged
                // 1 and B - C tagged 20, and the last array slot stays empty; fewer than two
                // places give no buttons.
                String placename = placesHelper.stripAfterSlash((String) placenameColumn[i]);
                String secondPlacename = placesHelper.stripAfterSlash((String) placenameColumn[i+1]);
                String idString = (String) idColumn[i];
                int id = Integer.parseInt(idString);

                String sectionName = placename + " - " + secondPlacename;

                buttons[i] = new Button(this);
                // Keeps the button style from showing the place names in capitals.
                buttons[i].setTransformationMethod(null);
                buttons[i].setText(sectionName);
                buttons[i].setTextSize(systemValuesHelper.getLargeTextSize());
                buttons[i].setGravity(Gravity.START);

                //essentially this next snippet is to set various properties of the generically created button
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                buttons[i].setLayoutParams(params);
                buttons[i].setWidth(AppState.getScreenWidth());

                buttons[i].setTag(id);
                mainPlacesOverviewLinearLayout.addView(buttons[i]);
                buttons[i].setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        final Integer tag = (Integer) v.getTag();

                        // The list screen expects the zero-based index, so tag 20 is stored as 19;
                        // it is started on top, leaving this screen on the back stack.
                        AppState.setLastVisitedPlace(tag - 1, getApplicationContext());


                        Intent listviewActivity = new Intent(MajorPlacesOverviewActivity.this, ListViewActivity.class);
                        startActivity(listviewActivity);

                    }
                });
            }


        }
    }

}
