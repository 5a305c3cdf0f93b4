package com.alvevan.caminofrances;

import androidx.appcompat.app.AppCompatActivity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import app.db.AppState;
import app.db.AstorgaDbHelper;
import app.db.SystemValuesDb;
import app.db.UpdateCheckTask;

import com.alvevan.astorga.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads place updates for the chosen camino on a background thread and reports the result
 * through a shared status code that a timer polls.
 */
public class UpdatesViewActivity extends AppCompatActivity {

    /* These instance variables are used throughout the object. These classes provide access to
     * the system values and the interface to the updates table */
    public SystemValuesDb preferences = null;
    public AstorgaDbHelper updateStore = null;


    /**
     * This view downloads the updates for the app.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both stores are created before the theme is read, because setTheme must run before
        // super.onCreate to take effect.
        preferences = new SystemValuesDb(this);
        updateStore = new AstorgaDbHelper(this);

        /* Set App theme before displaying view */
        if(preferences.getSystemValue("APPEARANCE_LIGHT_DARK").equals("LIGHT")) {
            setTheme(R.style.AppLight);
        } else {
            setTheme(R.style.AppDark);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updates_view);

        /* Set the "Show Updates" flag to YES. */
        preferences.updateValue("SETTINGS_SHOW_UPDATES", "YES");


        /* If updates have already been downloaded today, leave the download button disabled.  */
        Date date = new Date();
        Locale locale = Locale.getDefault();
        SimpleDateFormat sdfFormat = new SimpleDateFormat("yyyy-MM-dd", locale);
        String todaysDate = sdfFormat.format(date);

        // The date is formatted as yyyy-MM-dd in the default locale, for example 2024-03-07, and
        // must match the stored stamp exactly, so only one successful download is allowed per
        // calendar day.
        if(preferences.getSystemValue("LAST_UPDATE_DOWNLOAD_DATE").equals(todaysDate)) {
            Button button = findViewById(R.id.buttonDownloadUpdates);
            button.setEnabled(false);
        }
    }


    /**
     * This method returns the user to the parent activity by closing the current working activity.
     */
    public void returnToParentActivity(View view) {
        finish();
    }


    /**
     * This method is called when the user presses the Download Updates button.
     * View The Button view object that was pressed.
     *
     * A network thread gets the update data from the server. Strings are extracted from the
     * JSONObject returned and are saved to the database.
     */
    public void downloadUpdates(View view) {
        /* Disable the button so it cannot be pressed twice */
        Button button = findViewById(R.id.buttonDownloadUpdates);
        // Disabling here stops a second thread from starting; only the failure branches of the
        // handler enable the button again.
        button.setEnabled(false);
        // A code left by an earlier attempt would end this one's polling at once.
        AppState.downloadStatus = 0;

        /* Start the process of downloading updates asynchronously */
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String caminoString = preferences.getSystemValue("CAMINO");
                String caminoCode = "";
                // Only CF, VP, AS and FI are passed through; any other value leaves the query
                // parameter empty.
                if(caminoString.equals("CF")) {
                    caminoCode = "CF";
                } else if(caminoString.equals("VP")) {
                    caminoCode = "VP";
                } else if(caminoString.equals("AS")) {
                    caminoCode = "AS";
                } else if(caminoString.equals("FI")) {
                    caminoCode = "FI";
                }
                String jsonUrlString = System.getProperty("updates.url", "https://updates.example/api/api.php") + "?camino=" + caminoCode;

                /* Get update info by iterating through all of the updates in the JSON object */
                BufferedReader reader = null;
                boolean failed = false;
                try {
                    URL url = new URL(jsonUrlString);
                    URLConnection conn = url.openConnection();

                    // Read the JSON data
                    reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuffer buffer = new StringBuffer();
                    String line = "";

                    // Line breaks are dropped while reading, which does not matter to JSON
                    // parsing.
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                    }
                    reader.close();

                    JSONObject jsonObject = new JSONObject(buffer.toString());
                    JSONArray updateArray = jsonObject.getJSONArray("updates");

                    /* Loop through all of the updates */
                    if(updateArray.length() != 0) {
                        for (int i = 0; i < updateArray.length(); i++) {
                            JSONObject update = updateArray.getJSONObject(i);

                            String id = update.getString("id");
                            String placeKey = update.getString("placeKey");
                            String updateText = update.getString("updateText");
                            String lastUpdated = update.getString("lastUpdated");
                            // The formatted date is added only to non-empty text, for example
                            // "Closed (formatted date)", so an empty text stays empty in the
                            // store.
                            if(!updateText.equals("")) updateText = updateText + " (" + AppState.formatDate(lastUpdated, false, true) + ")";

                            // A store failure for one entry does not stop the loop, and the
                            // remaining updates are still saved.
                            if(!updateStore.setUpdateInfo(placeKey, updateText)) {
                                boolean appFlag1 = AppState.debugMode;
                            }
                        }
                    } else {
                        boolean appFlag1 = AppState.debugMode;
                    }

                /* Record the kind of failure. */
                } catch (final MalformedURLException e) {
                    failed = true;
                    e.printStackTrace();
                    // Status codes: 1 bad URL, 2 I/O or network error, 3 bad JSON, 5 success, 6
                    // error while closing. The handler maps code 2 to the connectivity message and
                    // the rest to the general one.
                    AppState.downloadStatus = 1;

                } catch (final IOException e) {
                    failed = true;
                    e.printStackTrace();
                    AppState.downloadStatus = 2;

                } catch (final JSONException e) {
                    failed = true;
                    e.printStackTrace();
                    AppState.downloadStatus = 3;

                } finally {
                    // Success (5) is set only here, after a normal close, so a run that never
                    // opened the reader never reaches 5.
                    if (reader != null) {
                        try {
                            reader.close();
                            if (!failed) {
                                AppState.downloadStatus = 5;
                            }
                        } catch (final IOException e) {
                            e.printStackTrace();
                            AppState.downloadStatus = 6;
                        }
                    }
                }
            }
        });

        /* Run the network thread that was created above. */
        thread.start();


        /* Start polling to detect when the update data has been downloaded */
        startUpdatePolling();
    }


    /**
     * This is the handler for the polling task.
     */
    @SuppressLint("HandlerLeak")
    public Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast toast;
            // The status is read from shared state rather than from the message. Until the thread
            // sets a code the handler does nothing, so the button stays disabled.
            int status = AppState.downloadStatus;

            /* Check for success of the update data download */
            if(status == 5) {
                toast = Toast.makeText(getApplicationContext(), "Updates downloaded successfully.", Toast.LENGTH_LONG);
                toast.show();

                /* Update the "last download update" date stamp */
                Date date = new Date();
                Locale locale = Locale.getDefault();
                SimpleDateFormat sdfFormat = new SimpleDateFormat("yyyy-MM-dd", locale);
                String todaysDate = sdfFormat.format(date);
                // The date is stamped only on success, so after a failure the button can be used
                // again the same day.
                preferences.updateValue("LAST_UPDATE_DOWNLOAD_DATE", todaysDate);

            /* Check for download failure due to network problem */
            } else if(status == 2) {
                toast = Toast.makeText(getApplicationContext(), "Check your network connectivity and try again.", Toast.LENGTH_SHORT);
                toast.show();

                /* Enable the button so it can be tried again */
                Button button = findViewById(R.id.buttonDownloadUpdates);
                button.setEnabled(true);

            /*
             * Check for download failure due to other problems. The user only gets a general
             * error message for these.
             */
            } else if((status == 1) ||
                    (status == 3) ||
                    (status == 4) ||
                    (status == 6)){
                toast = Toast.makeText(getApplicationContext(), "An error of type VAGUE has occurred. Pleas try again later.", Toast.LENGTH_LONG);
                toast.show();

                /* Enable the button so it can be tried again */
                Button button = findViewById(R.id.buttonDownloadUpdates);
                button.setEnabled(true);
            }
        }
    };


    /**
     * This method is called by the downloadUpdates method to start recurring polling
     * to see whether or not the download of the update data has finished
     * (successfully or otherwise).
     */
    public void startUpdatePolling() {
        Timer pollingTimer = new Timer();
        // The download status is checked every 200 ms starting after 200 ms; the timer is passed
        // to the task so the task can cancel it.
        Long startDelay = 200L;
        Long requestPeriod = 200L;

        TimerTask pollingTask = new UpdateCheckTask(this, pollingTimer);
        pollingTimer.scheduleAtFixedRate(pollingTask, startDelay, requestPeriod);
    }

}
