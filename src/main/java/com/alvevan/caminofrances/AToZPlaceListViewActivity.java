/*
 * Lists every place as a button in place_key order and, after layout, scrolls to the first place
 * of the letter chosen on the index screen. Each button's tag holds the place id; tapping it
 * stores id minus 1 as the last visited place and opens the detail screen, which adds the 1 back.
 */
package com.alvevan.caminofrances;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.db.AppState;
import app.db.AstorgaDbHelper;
import app.db.SystemValuesDb;

import com.alvevan.astorga.R;

import java.util.ArrayList;

/*
 * It scrolls straight to the first place on the list for the letter chosen in the index.
 */
public class AToZPlaceListViewActivity extends AppCompatActivity {
    public SystemValuesDb settings;
    public AstorgaDbHelper database;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        settings = new SystemValuesDb(this);
        database = new AstorgaDbHelper(this);

        int theme = (settings.getSystemValue("APPEARANCE_LIGHT_DARK").equals("LIGHT") ? R.style.AppLight : R.style.AppDark);
        setTheme(theme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_places_a_to_z_view);
        //Use a helper to decide what to call the method and provide the table and the column
        ArrayList<String> list = database.queryColumnOrdered("placename","places","place_key");
        String[] placenames = new String[list.size()];
        placenames = list.toArray(placenames);
        int numberOfPlacesToDisplay = placenames.length;

        // Ids are queried with the same ordering as the names, so index i in both arrays must
        // refer to the same row.
        ArrayList<String> listIDs = database.queryColumnOrdered("id","places","place_key");
        String[] ids = new String[listIDs.size()];
        ids = listIDs.toArray(ids);
        Button[] buttons = new Button[numberOfPlacesToDisplay];

        LinearLayout aToZLinearLayout = findViewById(R.id.linearLayoutAToZView);

        for (int i = 0; i < numberOfPlacesToDisplay; i++) {
            // A name such as "Name (turnoff for)" becomes "Name" before stripAfterSlash is
            // applied.
            String placenameToUse = placenames[i].replace(" (turnoff for)","");
            placenameToUse = AstorgaDbHelper.stripAfterSlash(placenameToUse);
            Integer idToUse = Integer.parseInt(ids[i]);
            buttons[i] = new Button(this);
            // Clearing the transformation shows the name with its own letter case instead of the
            // button style's.
            buttons[i].setTransformationMethod(null);
            buttons[i].setText(placenameToUse);
            buttons[i].setTextSize(settings.getLargeTextSize());
            buttons[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            buttons[i].setWidth(AppState.getScreenWidth());
            aToZLinearLayout.addView(buttons[i]);

            buttons[i].setTag(idToUse);
            buttons[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int taggedNumber = (Integer) v.getTag();
                    // Id 7 is stored as 6; the detail screen reads 6 + 1 = 7 back as the row id.
                    AppState.setLastVisitedPlace(taggedNumber - 1, getApplicationContext());

                    // Go to the detail view for the place matching the index
                    startActivity(new Intent(AToZPlaceListViewActivity.this, DetailViewActivity.class));
                }
            });
        }

        final ScrollView currentScrollView = findViewById(R.id.scrollViewAToZView);

        // The 100 ms delay lets the buttons be laid out first; before layout getTop returns 0.
        currentScrollView.postDelayed(new Runnable() {
            public void run() {
                Integer aToZPositionOfLetter = AppState.letterIndex;
                // letterIndex 2 reads the aToZIndex row with id 3; a position value of 15 there
                // points to button index 14.
                String aToZPositionOfLetterString = database.getFieldByIdFromTable((aToZPositionOfLetter+1), "position", "aToZIndex");
                int buttonIndexAtPositionOfLetter = AppState.parseIntOrZero(aToZPositionOfLetterString)-1;
                Integer aYPointToMoveTo = buttons[buttonIndexAtPositionOfLetter].getTop();
                currentScrollView.scrollTo(0, aYPointToMoveTo);
            }
        }, 100);

    }

}
