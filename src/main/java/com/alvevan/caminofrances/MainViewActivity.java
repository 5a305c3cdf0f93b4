/*
 * Startup screen that makes sure the app's databases are built for version 28 before the user
 * continues. If no VERSION value is stored, or it differs from 28, a background thread fills, or
 * deletes and refills, the system-values, places and map-element databases while a MainPollTask
 * timer runs. Once AppState.databaseReady is true, a message to nextButtonHandler enables the Next
 * button, and openPermissionsPage moves to the storage-permission screen. When version 28 is
 * already stored, the screen goes straight there.
 */
package com.alvevan.caminofrances;

import androidx.appcompat.app.AppCompatActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import app.db.AppState;
import app.db.AstorgaDbHelper;
import app.db.CaminoDbHelper;
import app.db.MainPollTask;
import app.db.SystemValuesDb;

import com.alvevan.astorga.R;

import java.util.Timer;

/**Opening activity for app.
 *
 */
public class MainViewActivity extends AppCompatActivity {

    /**
     * Helpers for the three databases, shared between onCreate and the background thread it
     * starts.
     */
    public AstorgaDbHelper placesHelper;
    public SystemValuesDb systemValuesHelper;
    public CaminoDbHelper mapElementsHelper;
    /**
     * Created on the main thread, so its messages are handled there and may touch views; a message
     * enables Next only after databaseReady has been set and is otherwise ignored.
     */
    @SuppressLint("HandlerLeak")
    public Handler nextButtonHandler = new Handler() {
        @SuppressLint("DefaultLocale")
        public void handleMessage(Message msg) {
            if (AppState.databaseReady) {
                Button button = findViewById(R.id.buttonNextMainView);
                button.setEnabled(true);
            }
        }};

    /**Method to send user to StoragePermissionViewActivity
     *
     * @param v //necessary parameter: Android sends info to activities through View v
     */
    public void openPermissionsPage(View v){
        // finish removes the startup screen, so back does not return to it.
        Intent permissionActivity = new Intent(MainViewActivity.this, StoragePermissionViewActivity.class);
        startActivity(permissionActivity);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  // Always call the superclass method first

        setContentView(R.layout.activity_main);

        //sets an instance of the SystemValuesHelper class
        systemValuesHelper = new SystemValuesDb(this);

        //sets an instance of the AstorgaDBHelper class
        placesHelper = new AstorgaDbHelper(this);

        //sets an instance of the MapElementsDBHelper class
        mapElementsHelper = new CaminoDbHelper(this);

        //sets an instance of the app context
        final Context context = getApplicationContext();


        //Resets button to disabled
        final Button nextButton = findViewById(R.id.buttonNextMainView);
        // The button and the flag are reset on each creation because AppState fields are static
        // and can still hold true from an earlier run in the same process.
        nextButton.setEnabled(false);
        //this timer awaits alveVanDBHelper construction
        AppState.databaseReady = false;

        //Initalizes database if this is the first time it's been opened
        if (systemValuesHelper.getSystemValue("VERSION") == null) {
            // No VERSION value means the system values have never been written, so everything is
            // built from scratch.
            AppState.downloadInProgress = false;
            int LOADING_DELAY = 1000;
            int LOADING_PERIOD = 500;
            // The timer first fires after 1000 ms and then every 500 ms; the task is handed the
            // timer itself.
            Timer myTimer = new Timer();
            myTimer.scheduleAtFixedRate(new MainPollTask(this,myTimer), LOADING_DELAY, LOADING_PERIOD);
            // The database work runs off the main thread, in sequence; the index is created only
            // after insertDefaultValues has filled the systemValues table.
            new Thread(new Runnable() {
                public void run() {
                    systemValuesHelper.insertDefaultValues();
                    SQLiteDatabase systemValuesDB = systemValuesHelper.getWritableDatabase();
                    systemValuesDB.execSQL("create index system_value_key_index on systemValues (system_value_key)");
                    systemValuesDB.close();
                    placesHelper.populateDatabase();
                    placesHelper.createIndexes();
                    mapElementsHelper.createIndexes();

                    // Set last, after every step, so Next cannot be enabled while any database is
                    // half built.
                    AppState.databaseReady = true;

                }
            }).start();


        } else if (!(systemValuesHelper.getSystemValue("VERSION").equals("28"))) {
            // Any other stored version triggers a full rebuild: each helper is closed before its
            // database file is deleted and then rebuilt.
            AppState.downloadInProgress = false;
            int LOADING_DELAY = 1000;
            int LOADING_PERIOD = 500;
            Timer myTimer = new Timer();
            myTimer.scheduleAtFixedRate(new MainPollTask(this,myTimer), LOADING_DELAY, LOADING_PERIOD);
            new Thread(new Runnable() {
                public void run() {
                    systemValuesHelper.close();
                    context.deleteDatabase("SystemValues.db");
                    systemValuesHelper.insertDefaultValues();
                    SQLiteDatabase systemValuesDB = systemValuesHelper.getWritableDatabase();
                    systemValuesDB.execSQL("create index system_value_key_index on systemValues (system_value_key)");
                    systemValuesDB.close();

                    // Only this rebuild path marks DOWNLOADED_SUCCESSFULLY as YES on the fresh
                    // system values.
                    systemValuesHelper.updateValue("DOWNLOADED_SUCCESSFULLY", "YES");
                    placesHelper.close();
                    context.deleteDatabase("Astorga.db");
                    placesHelper.populateDatabase();
                    placesHelper.createIndexes();
                    mapElementsHelper.close();
                    context.deleteDatabase("MapElements.db");
                    mapElementsHelper.createIndexes();
                    // As in the first-install path, the flag is set only after every database step
                    // has finished.
                    AppState.databaseReady = true;

                }
            }).start();
        } else {
            // database is up to date, go straight to the permissions page


            Intent permissionPage = new Intent(MainViewActivity.this, StoragePermissionViewActivity.class);
            // The stored version is already 28, so nothing needs building.
            startActivity(permissionPage);
            finish();

        }
    }

}
