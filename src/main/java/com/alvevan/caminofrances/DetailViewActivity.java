/*
 * Shows one place as a single HTML text: the row whose id is the stored last-visited index plus 1
 * supplies name, distance, altitude, notes and place_key, and the SETTINGS_SHOW_UPDATES,
 * SETTINGS_SHOW_BOOKING and SETTINGS_SHOW_WIKIPEDIA values add optional sections when they equal
 * YES. The assembled HTML goes through formatDescription, optionally a 12-hour time conversion,
 * then Html.fromHtml and link detection. The previous and next handlers move the stored index by
 * one within 0 to countPlaces minus 1 and start this screen again to show the new place.
 */
package com.alvevan.caminofrances;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.util.LinkifyCompat;

import app.db.AppState;
import app.db.AstorgaDbHelper;
import app.db.SystemValuesDb;

import com.alvevan.astorga.R;

import java.util.ArrayList;

public class DetailViewActivity extends AppCompatActivity {
    public AstorgaDbHelper database;
    public SystemValuesDb settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        database = new AstorgaDbHelper(this);
        settings = new SystemValuesDb(this);
        int theme = (settings.getSystemValue("APPEARANCE_LIGHT_DARK").equals("LIGHT") ? R.style.AppLight : R.style.AppDark);
        setTheme(theme);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_detail_view);
        // The stored index is zero-based while place ids start at 1, so index 0 shows id 1.
        Integer position = AppState.getLastVisitedPlace(getApplicationContext()) + 1;
        StringBuilder placeNotesHtml = new StringBuilder();
        String placeNamesContent = database.getFieldByIdFromTable(position, "placename", "places");
        String placeDistance = database.getFieldByIdFromTable(position, "distance", "places");
        // A distance of "0" adds no prefix; "12" turns the name into "12 km " followed by the
        // name.
        if (!placeDistance.equals("0")) {
            placeNamesContent = placeDistance + " km " + placeNamesContent;
        }
            // Display the place name in the title bar
            if (getSupportActionBar() != null) {
                ActionBar actionBar = getSupportActionBar();
                actionBar.setTitle(placeNamesContent);
            } else {
                // Without an action bar the name opens the body in bold, followed by the ***
                // separator.
                placeNamesContent = "<b>" + placeNamesContent + "</b> *** ";
                placeNotesHtml.append(placeNamesContent);
            }
        String placeAltitudeContent = database.getFieldByIdFromTable(position, "altitude", "places");
        placeAltitudeContent = "<b><i>Altitude " + placeAltitudeContent + "m</i></b> *** ";
        placeNotesHtml.append(placeAltitudeContent);
        String placeNotesHeaderContent = "<h1>Accommodation</h1>";
        placeNotesHtml.append(placeNotesHeaderContent);
        // An empty update_info is replaced by a placeholder sentence, so the section never shows
        // blank.
        if (settings.getSystemValue("SETTINGS_SHOW_UPDATES").equals("YES")) {
            String placeFlagContent = database.getFieldByIdFromTable(position, "update_info", "places");
            if (placeFlagContent.equals("")) {
                placeFlagContent = "Pilgrim accommodation updates will appear here as they become available";
            }
            String beginParagraph = "<p style='background-color:black; color:green;'>&nbsp;HOSTEL UPDATES:&nbsp;</p>";
            placeNotesHtml.append(beginParagraph);
            placeNotesHtml.append(placeFlagContent);
        }
        if (settings.getSystemValue("SETTINGS_SHOW_BOOKING").equals("YES")) {
            String camino = settings.getSystemValue("CAMINO");
            String bookByInternet;
            // The CAMINO code picks the booking host: CF and FI share one, VP and AS the other,
            // and any other code leaves it empty so the text starts with /booking/ followed by the
            // place_key.
            if (camino.equals("CF") || (camino.equals("FI"))) {
                bookByInternet = "www.trailbooking.example";
            } else if (camino.equals("VP") || (camino.equals("AS"))) {
                bookByInternet = "www.southtrailbooking.example";
            } else {
                bookByInternet = "";
            }
            String placeKey = database.getFieldByIdFromTable(position, "place_key", "places");
            String beginParagraph2 = "<p><b>For online booking:</b><br />";
            placeNotesHtml.append(beginParagraph2);
            String link = "";
            link = link + bookByInternet + "/booking/" + placeKey;
            link = link + "<br />___________________________<br /><br />";
            placeNotesHtml.append(link);
            placeNotesHtml.append("</p>");
        }
        String placeNotesContent = database.getFieldByIdFromTable(position, "place_notes", "places");
        placeNotesHtml.append(placeNotesContent);
        // Each wikiData row for the place adds two entries, description then wiki_url, so the list
        // length is always even; isAfterLast is true for an empty cursor, so with no rows the loop
        // is skipped and no Internet links header is added.
        if (settings.getSystemValue("SETTINGS_SHOW_WIKIPEDIA").equals("YES")) {
            String placeKey = database.getFieldByIdFromTable(position, "place_key", "places");
            String wikipediaDescription = "";
            String wikipediaURL;
            ArrayList<String> descriptionAndURL = new ArrayList<>();
            Cursor cursor = database.getReadableDatabase()
                    .rawQuery("select * from wikiData where place_key=?", new String[]{String.valueOf(placeKey)});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                descriptionAndURL.add(cursor.getString(cursor.getColumnIndex("description")));
                descriptionAndURL.add(cursor.getString(cursor.getColumnIndex("wiki_url")));
                cursor.moveToNext();
            }
            cursor.close();
            Object[] descriptionAndURLArray = new String[descriptionAndURL.size()];
            descriptionAndURLArray = descriptionAndURL.toArray(descriptionAndURLArray);
            Integer wikiRecordCount = 0;
            wikiRecordCount = wikiRecordCount + descriptionAndURLArray.length;
            if (wikiRecordCount > 0) {
                placeNotesContent = "<h1>Internet links</h1>";
                placeNotesHtml.append(placeNotesContent);
                // wikiRecordCount counts entries, not rows, and i advances twice per pass: two
                // rows give four entries, read as pairs 0 and 1, then 2 and 3.
                for (int i = 0; i < wikiRecordCount; i++) {
                    wikipediaDescription = descriptionAndURLArray[i].toString();
                    i++;
                    wikipediaURL = descriptionAndURLArray[i].toString();
                    String paragraph = "<p>" + wikipediaDescription + ": " + wikipediaURL + "</p>";
                    placeNotesHtml.append(paragraph);
                }
            }
        }
            // formatDescription runs on everything built so far; the blue rule is appended
            // afterwards, and the AM/PM conversion then runs over the whole text.
            String placeNotesContentToUse = AstorgaDbHelper.formatDescription(placeNotesHtml.toString());
            placeNotesContentToUse += "<p style='background-color:blue; color:blue;'>___________________________</p>";
            if (settings.getSystemValue("APPEARANCE_TIME_IN_AM_PM").equals("AMPM")) {
                // Show the times in 12-hour format with AM and PM
                placeNotesContentToUse = AstorgaDbHelper.convertTimesTo12Hour(placeNotesContentToUse);
            }
            TextView placeNotes = findViewById(R.id.textViewPlaceNotesDetailView);
            // LinkMovementMethod makes the link spans in the text respond to taps.
            placeNotes.setMovementMethod(LinkMovementMethod.getInstance());
            float sizeOfFont = settings.getTextSize();
            placeNotes.setTextSize(sizeOfFont);
            placeNotes.setText(Html.fromHtml(placeNotesContentToUse));
            // From API 28 links are added straight to the TextView; on older versions
            // LinkifyCompat works on the text itself, in place when it is already Spannable,
            // otherwise on a SpannableString copy that replaces the text only if at least one link
            // was found.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Linkify.addLinks(placeNotes, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
            } else {
                CharSequence charSequence = placeNotes.getText();
                if (charSequence instanceof Spannable) {
                    if (LinkifyCompat.addLinks((Spannable) charSequence, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS)) {
                        placeNotes.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                } else {
                    SpannableString spannableString = SpannableString.valueOf(charSequence);
                    if (LinkifyCompat.addLinks(spannableString, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS)) {
                        placeNotes.setMovementMethod(LinkMovementMethod.getInstance());
                        placeNotes.setText(spannableString);
                    }
                }
            }
            Button previousPlaceButton = findViewById(R.id.buttonGoToPreviousDetailView);
            previousPlaceButton.setTextSize(settings.getLargeTextSize());
            Button nextPlaceButton = findViewById(R.id.buttonGoToNextDetailView);
            nextPlaceButton.setTextSize(settings.getLargeTextSize());
            // Only the map button gets a listener in this method; the previous and next buttons
            // just have their text size set here.
            Button nextButton = findViewById(R.id.buttonNextDetailView);
            nextButton.setTextSize(settings.getLargeTextSize());
            nextButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Go to the map when the button is tapped
                    goToMapPage(v);
                }
            });
    }

    /**
     * The map screen opens on top of this one.
     */
    public void goToMapPage(View view) {
        // Go to the map screen when the button is tapped
        startActivity(new Intent(DetailViewActivity.this, OSMDroidMapViewActivity.class));
    }

    /**
     * With 50 places the last index is 49: from 49 the next index 50 exceeds it and only a toast
     * appears; otherwise the new index is stored before the new screen reads it.
     */
    public void goToNextPlace(View view) {
        Integer position = AppState.getLastVisitedPlace(getApplicationContext());
        position++;
        if (position > (database.countPlaces()-1)) {
            Context context = this;
            CharSequence textToShow = "You have reached the end.";
            int duration = Toast.LENGTH_SHORT;
            Toast toast = Toast.makeText(context, textToShow, duration);
            toast.show();
        } else {
            AppState.setLastVisitedPlace(position, getApplicationContext());
            // Go to the details of the site matching the index
            startActivity(new Intent(DetailViewActivity.this, DetailViewActivity.class));
        }
    }

    /**
     * From index 0 the step gives -1, so a toast shows instead of storing a negative index.
     */
    public void goToPreviousPlace(View view) {
        Integer position = AppState.getLastVisitedPlace(getApplicationContext());
        position--;
        if (position<0) {
            Context context = this;
            CharSequence textToShow = "You have reached the beginning.";
            int duration = Toast.LENGTH_SHORT;
            Toast toast = Toast.makeText(context, textToShow, duration);
            toast.show();
        } else {
            AppState.setLastVisitedPlace(position, getApplicationContext());
            // Go to the details of the site matching the index
            startActivity(new Intent(DetailViewActivity.this, DetailViewActivity.class));
        }
    }

}
