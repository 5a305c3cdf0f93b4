package com.alvevan.caminofrances;

import androidx.appcompat.app.AppCompatActivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.db.LocationPermissionPollTask;

import com.alvevan.astorga.R;

import java.util.Timer;

/**
 * Prompts user for Fine Location permission.
 */
public class LocationPermissionViewActivity extends AppCompatActivity {

    /**
     * The poll task posts PackageManager result codes here, and Next is enabled only once the
     * permission has been granted.
     */
    @SuppressLint("HandlerLeak")

    public Handler permissionHandler = new Handler() {
        public void handleMessage(Message msg) {
            Integer permissionResult = Integer.valueOf(msg.what);

            if (permissionResult == LocationPermissionViewActivity.PERMISSION_GRANTED_CODE) {
                Context appContext = getApplicationContext();
                Toast.makeText(appContext,
                        "Permission Granted - Press Next",
                        Toast.LENGTH_SHORT).show();
                Button button = findViewById(R.id.buttonLocationPermissionNext);
                button.setEnabled(true);
            }
        }};

    /**
     * Request permission to access user's location.
     * @param v (Required view parameter - Android)
     */
    public void requestLocationPermission(View v) {

        /*
         * If the permission has not been granted yet, request it,
         * then start polling for the user's answer.
         *
         */

        String permissionType = Manifest.permission.ACCESS_FINE_LOCATION;
        // The request is made only when the permission has not been granted yet, but polling
        // starts either way, so Next can still be enabled.
        if (ContextCompat.checkSelfPermission(this, permissionType) != PackageManager.PERMISSION_GRANTED) {
            String[] requestPermissionsList = new String[] {permissionType};
            validateRequestPermissionsRequestCode(2);
            requestPermissions(
                    requestPermissionsList,
                    2);
        }

                // Each call starts a new timer, so pressing the button repeatedly starts several
                // pollers.
                startPermissionPolling();

    }
    /**
     * Testing whether user has granted fine-location permission.
     * @return  If the permission has been granted: true; otherwise: false.
     */
    public final Boolean isLocationPermissionGranted(){

        /*
         * Function to check whether the user has granted location permission to this app.
         *
         */

        int permissionVal = checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionVal == PackageManager.PERMISSION_GRANTED){

            return true;

        } else {

            return  false;

        }

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_permission_view);
        // If the permission was already granted, this skips straight to the download page; the
        // setup below still runs before finish takes effect.
        if (isLocationPermissionGranted()){

            /*
             * If user has already granted permission, open Download page.
             *
             */
            Intent downloadPage = new Intent(LocationPermissionViewActivity.this, DownloadViewActivity.class);
            startActivity(downloadPage);
            finish();

        }
        Button locationPermissionButton = findViewById(R.id.buttonLocationPermissionNext);

        locationPermissionButton.setEnabled(false);
    }

    static public final int PERMISSION_GRANTED_CODE = PackageManager.PERMISSION_GRANTED;

    /**
     * Starts a timer that runs LocationPermissionPollTask every 500 ms.
     */
    public void startPermissionPolling(){
        Timer myTimer = new Timer();
        // The first check runs after 500 ms and then every 500 ms, until the task cancels the
        // timer it was given.
        myTimer.scheduleAtFixedRate(new LocationPermissionPollTask(this, myTimer), 500, 500);
    }

    /**
     * Sends user to the download page.
     * @param v (required view parameter for OnClickListeners)
     */
    public void openDownloadPage(View v){

        if (isLocationPermissionGranted()) {

            Intent downloadActivity = new Intent(LocationPermissionViewActivity.this, DownloadViewActivity.class);
            startActivity(downloadActivity);
            finish();


        } else {

            Toast.makeText(getApplicationContext(),
                    "You must grant the permission first.",
                    Toast.LENGTH_SHORT).show();

        }

    }
}
