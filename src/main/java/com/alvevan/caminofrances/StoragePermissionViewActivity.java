package com.alvevan.caminofrances;

import androidx.appcompat.app.AppCompatActivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.db.PermissionPoller;

import com.alvevan.astorga.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Walks the user through granting storage access before moving on to the location permission page;
 * the Next button stays disabled until a grant is seen.
 */
public class StoragePermissionViewActivity extends AppCompatActivity {

    /*
     * Message code that signals the storage permission has been granted
     */
    public static final int MSG_PERMISSION_GRANTED = 0;

    /*
     * Enables the Next button once a "permission granted" message arrives.
     */
    @SuppressLint("HandlerLeak")
    public Handler permissionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            Toast toast;

            // Only code 0 is acted on; any other message code is ignored and leaves the Next
            // button as it is.
            if (what == MSG_PERMISSION_GRANTED) {
                toast = Toast.makeText(getApplicationContext(), "Permission Granted - Press Next", Toast.LENGTH_SHORT);
                toast.show();

                Button nextButton = findViewById(R.id.buttonStoragePermissionNext);
                nextButton.setEnabled(true);
            }
        }
    };


    /*
     * Requests the storage permission if needed and starts polling for the result
     */
    public void requestStoragePermission(View view) {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The system dialog is shown only when access is missing, but polling starts either way,
        // so a grant made earlier still enables Next.
        if(result != PackageManager.PERMISSION_GRANTED) {
            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // Pass the request code to the base activity before requesting
            validateRequestPermissionsRequestCode(2);
            // Request code 2 is the same value validated just above, so the request and that
            // call stay matched.
            requestPermissions(perms, 2);
        }

        startPermissionPolling();
    }


    /*
     * Override of the base activity method
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_permissions_view);

        // With the permission already held, this page is skipped and closed so Back does not
        // return to it.
        if(hasStoragePermission()) {
            Intent intent = new Intent(this, LocationPermissionViewActivity.class);
            startActivity(intent);
            finish();
        }

        Button nextButton = findViewById(R.id.buttonStoragePermissionNext);
        // Next starts disabled on every creation and is enabled only by the handler.
        nextButton.setEnabled(false);
    }


    /*
     * Opens the location permission page once the storage permission has been granted
     */
    public void openLocationPermissionPage(View view) {
        // The check is repeated here because the button alone does not prove the permission is
        // still held.
        if(hasStoragePermission()) {
            Intent intent = new Intent(this, LocationPermissionViewActivity.class);
            startActivity(intent);
            finish();
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), "You must grant the permission first.", Toast.LENGTH_SHORT);
            toast.show();
        }
    }


    /************************************************************************************************
     *
     * The following are the permission checking and polling methods
     *
     ***********************************************************************************************/
    /*
     * This method returns TRUE if the storage permission has been granted to the app.
     */
    public final Boolean hasStoragePermission() {
        // This checks the calling process or this app, so it returns true whenever the app itself
        // holds the permission.
        int result = checkCallingOrSelfPermission( Manifest.permission.WRITE_EXTERNAL_STORAGE );
        if (result == PackageManager.PERMISSION_GRANTED) {    // Permission Granted
            return true;
        }

        // Permission Denied
        return false;
    }


    /*
     * This method is called by the requestStoragePermission method to start polling
     * to see when the permission has been granted.
     */
    public void startPermissionPolling() {
        Timer pollingTimer = new Timer();
        // The first check runs after 500 ms and then every 500 ms; the timer is handed to the
        // poller so the poller can cancel it.
        Long startDelay = 500L;
        Long requestPeriod = 500L;

        TimerTask pollingTask = new PermissionPoller(this, pollingTimer);
        pollingTimer.scheduleAtFixedRate(pollingTask, startDelay, requestPeriod);
    }
}
