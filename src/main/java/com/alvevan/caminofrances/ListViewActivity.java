/*
 * Builds a scrollable list of one section of the route, centred on the last place the user visited
 * as stored in AppState. onCreate picks the theme from SystemValuesDb and copies the map shape
 * files from the assets to the osmdroid directory until one run succeeds. It then reads the
 * section's places from AstorgaDbHelper as parallel column arrays and adds a button, facility
 * icons and route text for each, between previous-section and next-section buttons. A navigation
 * drawer, driven by the shared drawerToggle, opens the other screens, and a delayed runnable
 * scrolls to the selected place after layout.
 */
package com.alvevan.caminofrances;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.db.AppState;
import app.db.AstorgaDbHelper;
import app.db.ConnectionHolder;
import app.db.ListViewClickListener;
import app.db.SectionOneBackListener;
import app.db.SectionTwoBackListener;
import app.db.SystemValuesDb;

import com.alvevan.astorga.R;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Objects;

public class ListViewActivity extends AppCompatActivity{

    /**
     * Shared between onCreate, which attaches it to the drawer, and onOptionsItemSelected, which
     * passes the home button to it; it is null until onCreate has set it.
     */
    public ActionBarDrawerToggle drawerToggle;
    public AstorgaDbHelper placesHelper;
    public SystemValuesDb systemValuesHelper;
    /**
     * Only created when the shape files still need copying; its connection serves the shape-file
     * queries in onCreate.
     */
    public ConnectionHolder assetCopier;
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The helpers are built before super.onCreate because the theme, read through
        // systemValuesHelper, has to be set before the activity inflates any views.
        placesHelper = new AstorgaDbHelper(this);
        systemValuesHelper = new SystemValuesDb(this);

        Context appContext = getApplicationContext();

        // Zero-based index of the selected place, that is its database id minus one, the same
        // value the list buttons and the major-places screen store; sectionSelection is the index
        // the section bounds are looked up from.
        Integer currentSelection = AppState.getLastVisitedPlace(appContext);
        Integer sectionSelection = currentSelection;

        // When the stored index equals countPlaces() minus one, the lookup starts one place
        // earlier; with 300 places, index 299 makes the section lookup use 298.
        if (currentSelection == placesHelper.countPlaces() - 1) {
            // current selection is last place, make section one place earlier
            sectionSelection=currentSelection-1;
        }

        //sets the theme
        String lightDark = systemValuesHelper.getSystemValue("APPEARANCE_LIGHT_DARK");

        // Any stored value other than LIGHT gives the dark theme; setTheme must run before
        // super.onCreate for the style to reach the inflated views.
        if (lightDark.equals("LIGHT")) {
            setTheme(R.style.AppLight);
        }
        else {
            setTheme(R.style.AppDark);
        }


        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_list_view);
        //Copy map shape files from assets to map location

        if (systemValuesHelper.getSystemValue("ASSETS_COPIED").equals("NO")) {
            // The copy runs only while ASSETS_COPIED is NO, so once every file has been copied
            // later launches skip this block.
            assetCopier = new ConnectionHolder();

            AssetManager assetManager = getAssets();

            assetCopier.connection = new AstorgaDbHelper(this);
            // Shape-file names read in order from the shapeFiles table and turned into an array so
            // the copy loop can index it by position.
            ArrayList<String> assets = assetCopier.connection.queryColumnOrdered("shape_file", "shapeFiles", "");
            String[] assetsStringArray = new String[assets.size()];

            assets.toArray(assetsStringArray);

            SQLiteDatabase db = assetCopier.connection.getReadableDatabase();

            // The loop runs once per row counted in shapeFiles and indexes the name array with the
            // same counter; this handle is closed as soon as the count is taken.
            int recordCount = (int) DatabaseUtils.queryNumEntries(db, "shapeFiles");
            db.close();

            boolean copied = true;
            // Each file is streamed from the APK assets to OSMDROID_DIRECTORY/name;
            // FileOutputStream replaces any existing file of that name.
            for (int i = 0; i < recordCount; i++) {

                InputStream in = null;
                OutputStream out = null;

                try {
                    String sourceFileName = assetsStringArray[i];
                    in = assetManager.open(sourceFileName);
                    String destDirectory = new SystemValuesDb(this).getSystemValue("OSMDROID_DIRECTORY");
                    File outFile = new File(destDirectory + "/" + sourceFileName);
                    out = new FileOutputStream(outFile);

                    byte[] buffer = new byte[1024];
                    int read;
                    // read returns -1 at end of stream and otherwise the number of bytes it
                    // filled, so only those bytes are written; a 2500-byte file goes out as 1024,
                    // 1024 and 452.
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }

                    } catch (IOException e) {
                        // A failure to open, read or write any file marks the whole copy
                        // incomplete, but the loop carries on with the remaining files.
                        copied = false;
                    } finally {
                        // Both streams are closed in finally so a failed copy still releases them;
                        // errors from close are ignored and do not change copied.
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                // NOOP
                            }
                        }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            // NOOP
                        }
                    }

                }

            }
            // A file that failed to copy leaves the flag at NO, so the copy is tried again.
            if (copied) {
                systemValuesHelper.updateValue("ASSETS_COPIED", "YES");
            }

        }

        // The true and false lookups give the ids the rest of the method treats as the section's
        // first and last place; every column below is read over that same id range, one entry per
        // place.
        Integer firstSectionPlaceID = placesHelper.getAdjacentPlaceId(sectionSelection,true);
        Integer lastSectionPlaceID = placesHelper.getAdjacentPlaceId(sectionSelection,false);

        Object[] placenameColumn= placesHelper.getColumnForIdRange(firstSectionPlaceID,lastSectionPlaceID,"placename");
        Object[] distanceColumn= placesHelper.getColumnForIdRange(firstSectionPlaceID,lastSectionPlaceID,"distance");
        Object[] routeNotesColumn= placesHelper.getColumnForIdRange(firstSectionPlaceID,lastSectionPlaceID,"route_notes");
        Object[] routeColumn= placesHelper.getColumnForIdRange(firstSectionPlaceID,lastSectionPlaceID,"route");
        Object[] facilitiesColumn= placesHelper.getColumnForIdRange(firstSectionPlaceID,lastSectionPlaceID,"facilities");
        Object[] routeSummaryColumn= placesHelper.getColumnForIdRange(firstSectionPlaceID,lastSectionPlaceID,"route_summary");
        Object[] idColumn= placesHelper.getColumnForIdRange(firstSectionPlaceID,lastSectionPlaceID,"id");

        // The placename array's length sets how many rows are built; the other columns are indexed
        // with the same counter and so must hold as many entries.
        int arrayLength = placenameColumn.length;

        LinearLayout linearlayoutListView = findViewById(R.id.linearlayoutListView);

        // These two end names feed the action-bar title and the labels of the previous and next
        // buttons.
        String firstPlacename = placesHelper.stripAfterSlash(placesHelper.getFieldByIdFromTable(firstSectionPlaceID,"placename","places"));
        String lastPlacename = placesHelper.stripAfterSlash(placesHelper.getFieldByIdFromTable(lastSectionPlaceID,"placename","places"));

        //set action bar title

        if(getSupportActionBar() != null){
            String title = firstPlacename + " - " + lastPlacename;
            getSupportActionBar().setTitle(title);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_activity);
        // The toggle ties the drawer to the action-bar home icon.
        drawerToggle = new ActionBarDrawerToggle(this, drawer, R.string.open_menu, R.string.close_menu);

        Objects.requireNonNull(drawer);
        drawer.addDrawerListener(drawerToggle);
        // sync the toggle's indicator with the current drawer state
        drawerToggle.syncState();

        // Shows the home icon whose presses onOptionsItemSelected hands to the toggle.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        NavigationView navigationView = findViewById(R.id.navigation_view);

        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    public boolean onNavigationItemSelected(MenuItem item) {
                        // Each drawer item opens its screen on top of the list.
                        int itemId = item.getItemId();
                        // Any menu id not matched below falls back to the contact screen.
                        Class<?> screen = ContactViewActivity.class;
                        if (itemId == R.id.menuMajorPlaces) {
                            screen = MajorPlacesOverviewActivity.class;
                        } else if (itemId == R.id.menuAToZ) {
                            screen = AToZIndexViewActivity.class;
                        } else if (itemId == R.id.menuAppearance) {
                            screen = AppearanceViewActivity.class;
                        } else if (itemId == R.id.menuUpdates) {
                            screen = UpdatesViewActivity.class;
                        }
                        startActivity(new Intent(ListViewActivity.this, screen));
                        // Returning true tells the navigation view the item was handled and should
                        // show as selected.
                        drawer.closeDrawer(GravityCompat.START, true);
                        return true;
                    }
                });

        // One slot per place; final because the delayed scroll runnable reads a button from this
        // array after onCreate returns.
        final Button[] buttons = new Button[arrayLength];

        ScrollView scrollViewListView = findViewById(R.id.scrollViewListView);

        if (linearlayoutListView != null) {
            //Add a "previous section" button if not the first section
            if (firstSectionPlaceID != 1) {
                // The lookup starts two ids before this section's first id: a section starting at
                // id 10 looks up from id 8 and labels the button with the place that lookup
                // returns.
                Integer previousSectionPlaceID = firstSectionPlaceID - 2;
                Integer firstPlaceInPreviousSection = placesHelper.getAdjacentPlaceId(previousSectionPlaceID, true);

                String fieldValue = placesHelper.stripAfterSlash(placesHelper.getFieldByIdFromTable(firstPlaceInPreviousSection, "placename", "places"));

                final Button previousSectionButton = new Button(this);
                // The label is the previous_section string followed by the earlier section's first
                // place and this section's first place, joined by a dash.
                previousSectionButton.setText(String.format("%s%s - %s", getString(R.string.previous_section), fieldValue, firstPlacename));
                previousSectionButton.setTransformationMethod(null);
                previousSectionButton.setTextSize(systemValuesHelper.getLargeTextSize());
                previousSectionButton.setGravity(Gravity.START);
                previousSectionButton.setBackgroundColor(Color.BLUE);
                previousSectionButton.setTextColor(Color.WHITE);
                previousSectionButton.setPadding(30, 30, 10, 50);
                previousSectionButton.setTextSize(20);
                LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                previousSectionButton.setLayoutParams(parms);
                // The width comes from AppState, so the button spans that width whatever the
                // length of its text.
                previousSectionButton.setWidth(AppState.getScreenWidth());

                linearlayoutListView.addView(previousSectionButton);
                addLineBreak(linearlayoutListView);

                // This listener gets the section's first id, while the next button's listener gets
                // the last id.
                previousSectionButton.setOnClickListener(new SectionTwoBackListener(this, firstSectionPlaceID, appContext));

            }

            //this loop gets the place in the array; places buttons and relative info on screen
            for (int i = 0; i < arrayLength; i++) {
                String placenameField = (String) placenameColumn[i];
                String distanceField = (String) distanceColumn[i];
                String facilitiesField = (String) facilitiesColumn[i];
                String routeSummaryField = (String) routeSummaryColumn[i];
                String routeNotesField = (String) routeNotesColumn[i];
                String routeField = (String) routeColumn[i];
                String idString = (String) idColumn[i];
                // Database ids are one higher than the index AppState stores, so id 15 is tagged
                // 14; the scroll step at the end undoes this to find the selected button.
                int id = Integer.parseInt(idString) - 1;

                // modify the placename label according to route information
                if (!distanceField.equals("0")) {
                    placenameField = String.format("%s km to %s", distanceField, placenameField);
                }
                if (routeField.equals("L")) {
                    placenameField = "LEFT - " + placenameField;
                }
                if (routeField.equals("R")) {
                    placenameField = "RIGHT - " + placenameField;
                }

                //This creates a button for each place
                buttons[i] = new Button(this);
                // Clearing the transformation method stops the button style from showing the place
                // name in capitals.
                buttons[i].setTransformationMethod(null);
                buttons[i].setText(placenameField);

                //essentially this next snippet is to set various properties of the generically created button
                buttons[i].setTextSize(systemValuesHelper.getLargeTextSize());
                buttons[i].setGravity(Gravity.START);

                //essentially this next snippet is to set various properties of the generically created button
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                buttons[i].setLayoutParams(params);
                buttons[i].setWidth(AppState.getScreenWidth());

                // The tag holds the zero-based index; each button gets its own
                // ListViewClickListener built with this activity.
                buttons[i].setTag(id);
                buttons[i].setOnClickListener(new ListViewClickListener(this));
                //adds an individual button for each place
                linearlayoutListView.addView(buttons[i]);

                // Facilities are matched as substrings, so one field naming several facilities
                // adds several icons, and an empty field adds no icon row at all.
                if (!facilitiesField.equals("")) {
                    RelativeLayout facilitiesLayout = new RelativeLayout(this);

                    // Horizontal pixel offset for the next icon. Each icon drawn moves it on by
                    // 110, in the fixed order albergue, shop, cafe, bank, pharmacy, hotel, so
                    // albergue, cafe and hotel sit at x 0, 110 and 220.
                    int imageIncrementor = 0;

                    if (facilitiesField.contains("albergue")){
                        ImageView imageView = new ImageView(this);
                        imageView.setImageDrawable(getResources().getDrawable(R.mipmap.facilities_albergue_foreground));
                        // The albergue is checked first, so when present it is always at the left
                        // edge and needs no offset.
                        imageView.setLeft(0);
                        imageView.setTop(0);
                        imageView.setAdjustViewBounds(true);
                        imageView.setMaxWidth(150);
                        facilitiesLayout.addView(imageView);
                        imageIncrementor += 110;
                    }
                    if (facilitiesField.contains("shop")){
                        ImageView imageView = new ImageView(this);
                        imageView.setImageDrawable(getResources().getDrawable(R.mipmap.facilities_shop_foreground));
                        imageView.setX(imageIncrementor);
                        imageView.setY(0);
                        imageView.setAdjustViewBounds(true);
                        imageView.setMaxWidth(150);
                        facilitiesLayout.addView(imageView);
                        imageIncrementor += 110;
                    }
                    if (facilitiesField.contains("cafe")){
                        ImageView imageView = new ImageView(this);
                        imageView.setImageDrawable(getResources().getDrawable(R.mipmap.facilities_cafe_foreground));
                        imageView.setX(imageIncrementor);
                        imageView.setY(0);
                        imageView.setAdjustViewBounds(true);
                        imageView.setMaxWidth(150);
                        facilitiesLayout.addView(imageView);
                        imageIncrementor += 110;
                    }
                    if (facilitiesField.contains("bank")){
                        ImageView imageView = new ImageView(this);
                        imageView.setImageDrawable(getResources().getDrawable(R.mipmap.facilities_bank_foreground));
                        imageView.setX(imageIncrementor);
                        imageView.setY(0);
                        imageView.setAdjustViewBounds(true);
                        imageView.setMaxWidth(150);
                        facilitiesLayout.addView(imageView);
                        imageIncrementor += 110;
                    }
                    if (facilitiesField.contains("pharmacy")){
                        ImageView imageView = new ImageView(this);
                        imageView.setImageDrawable(getResources().getDrawable(R.mipmap.facilities_pharmacy_foreground));
                        imageView.setX(imageIncrementor);
                        imageView.setY(0);
                        imageView.setAdjustViewBounds(true);
                        imageView.setMaxWidth(150);
                        facilitiesLayout.addView(imageView);
                        imageIncrementor += 110;
                    }
                    if (facilitiesField.contains("hotel")){
                        ImageView imageView = new ImageView(this);
                        imageView.setImageDrawable(getResources().getDrawable(R.mipmap.facilities_hotel_foreground));
                        imageView.setX(imageIncrementor);
                        imageView.setY(0);
                        imageView.setAdjustViewBounds(true);
                        imageView.setMaxWidth(150);
                        // Hotel is the last check, so the offset is not advanced after it.
                        facilitiesLayout.addView(imageView);
                    }


                    linearlayoutListView.addView(facilitiesLayout);

                }

                if (!routeSummaryField.equals("")) {

                    // Summaries are passed through formatDescription and rendered as bold HTML,
                    // above the notes.
                    String routeSummaryDescription = AstorgaDbHelper.formatDescription(routeSummaryField);
                    final TextView descriptionTextView = new TextView(this);
                    descriptionTextView.setPadding(20, 0, 20, 0);
                    descriptionTextView.setTextSize(systemValuesHelper.getTextSize());
                    descriptionTextView.setTypeface(descriptionTextView.getTypeface(), Typeface.BOLD);
                    descriptionTextView.setText(Html.fromHtml(routeSummaryDescription));
                    linearlayoutListView.addView(descriptionTextView);

                }
                if (!routeNotesField.equals("")) {
                    String routeNoteAsStringDescription = AstorgaDbHelper.formatDescription(routeNotesField);
                    // Only the notes are converted to 12-hour times, and only when AMPM is stored;
                    // summaries keep the stored form.
                    if (systemValuesHelper.getSystemValue("APPEARANCE_TIME_IN_AM_PM").equals("AMPM")) {
                        routeNoteAsStringDescription = placesHelper.convertTimesTo12Hour(routeNoteAsStringDescription);
                    }
                    final TextView routeNoteTextView = new TextView(this);
                    routeNoteTextView.setPadding(20, 0, 20, 0);
                    routeNoteTextView.setTextSize(systemValuesHelper.getTextSize());
                    routeNoteTextView.setText(Html.fromHtml(routeNoteAsStringDescription));
                    linearlayoutListView.addView(routeNoteTextView);

                }

            }
            //Add a "next section" button if not the last section
            if (lastSectionPlaceID != placesHelper.countPlaces()) {
                // The next button is skipped when the section's last id equals countPlaces();
                // otherwise a spacer goes before it and another after it.
                addLineBreak(linearlayoutListView);
                // The lookup starts one past this section's last id and uses false, as for
                // lastSectionPlaceID, so the label reads this section's last place - the place
                // returned.
                Integer nextSectionPlaceID = lastSectionPlaceID + 1;
                Integer firstPlaceInNextSection = placesHelper.getAdjacentPlaceId(nextSectionPlaceID, false);

                String fieldValue = placesHelper.stripAfterSlash(placesHelper.getFieldByIdFromTable(firstPlaceInNextSection, "placename", "places"));

                final Button nextSectionButton = new Button(this);
                nextSectionButton.setText(String.format("%s%s - %s", getString(R.string.next_section), lastPlacename, fieldValue));
                nextSectionButton.setTransformationMethod(null);
                nextSectionButton.setTextSize(systemValuesHelper.getLargeTextSize());
                nextSectionButton.setGravity(Gravity.END);
                nextSectionButton.setBackgroundColor(Color.BLUE);
                nextSectionButton.setTextColor(Color.WHITE);
                nextSectionButton.setPadding(10, 30, 30, 30);
                nextSectionButton.setTextSize(20);
                LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                nextSectionButton.setLayoutParams(parms);
                nextSectionButton.setWidth(AppState.getScreenWidth());

                linearlayoutListView.addView(nextSectionButton);
                addLineBreak(linearlayoutListView);

                // Gets this section's last id, while the previous button's listener gets the first
                // id.
                nextSectionButton.setOnClickListener(new SectionOneBackListener(this, lastSectionPlaceID, appContext));
            }
        }


        // Posted 50 ms later so the buttons have been laid out and getTop returns their real
        // positions; the runnable runs on the UI thread.
        scrollViewListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // shouldRefresh asks for a jump to the bottom and is cleared, so the next creation
                // scrolls to the selected place instead.
                if (AppState.shouldRefresh) {
                    scrollViewListView.fullScroll(View.FOCUS_DOWN);
                    AppState.shouldRefresh = false;
                }
                else {
                    // The index currentSelection - firstSectionPlaceID + 1 undoes the id-minus-one
                    // tag: with first id 12 and stored index 14 it picks button 3, the place with
                    // id 15, and scrolls to 10 px below its top.
                    scrollViewListView.scrollTo(0, buttons[currentSelection - firstSectionPlaceID + 1].getTop() + 10);

                }
            }
        }, 50);


        Toast.makeText(this,
                "This is a list of places with route information.",
                Toast.LENGTH_SHORT).show();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Objects.requireNonNull(drawerToggle);
        boolean handled;
        // The action-bar home button toggles the drawer.
        if (item != null && item.getItemId() == android.R.id.home) {
            handled = drawerToggle.onOptionsItemSelected(item);
        } else {
            handled = false;
        }

        if (!handled) {
            return super.onOptionsItemSelected(item);
        } else {
            return true;
        }
    }

    /**
     * Starts a new copy of this screen on top without finishing the current one; the new instance
     * rebuilds its section from the place stored in AppState.
     */
    public void goToAnotherCaminoSection (View v) {
        Intent myIntent = new Intent(ListViewActivity.this, ListViewActivity.class);
        startActivity(myIntent);
    }

    @Override
    public void onBackPressed() {
        NavigationView navigationView = findViewById(R.id.navigation_view);
        if (navigationView.getVisibility() == View.VISIBLE) {
            DrawerLayout drawer = findViewById(R.id.drawer_activity);
            // When the navigation view is visible, back closes the start drawer and restarts this
            // activity in place of this one; otherwise back leaves the screen.
            drawer.closeDrawer(GravityCompat.START, true);

            // finish removes the current instance, so only the restarted one remains on the back
            // stack.
            Intent myIntent = new Intent(ListViewActivity.this, ListViewActivity.class);
            startActivity(myIntent);
            finish();


        } else {
            super.onBackPressed();
        }

    }

    /**
     * Spacer row: a TextView holding one HTML line break, which adds a blank line's height between
     * views.
     */
    public void addLineBreak(LinearLayout myLayout){
        TextView linebreaktextView;
        linebreaktextView = new TextView(this);
        linebreaktextView.setText(Html.fromHtml("<br />"));
        myLayout.addView(linebreaktextView);
    }



}
