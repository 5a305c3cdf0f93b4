/*
 * About screen: applies the stored light or dark theme, then fills the version text view with the
 * software version label, a space and the VERSION value read from SystemValuesDb.
 */
package com.alvevan.caminofrances;

import androidx.appcompat.app.AppCompatActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.db.SystemValuesDb;

import com.alvevan.astorga.R;

public class ContactViewActivity extends AppCompatActivity {
    public SystemValuesDb settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        settings = new SystemValuesDb(this);
        // setTheme must come before super.onCreate to take effect on the layout.
        int theme = (settings.getSystemValue("APPEARANCE_LIGHT_DARK").equals("LIGHT") ? R.style.AppLight : R.style.AppDark);
        setTheme(theme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_view);
        settings = new SystemValuesDb(this);

        // Get the current software version value and add it to the about page
        String softwareVersion = settings.getSystemValue("VERSION");
        TextView softwareVersionTextView = findViewById(R.id.textViewAboutVersion);
        // The %s%s format just joins the label, which already carries the trailing space, with the
        // version.
        CharSequence softwareVersionTextViewContent = String.format("%s%s", getString(R.string.software_version) + " ", softwareVersion);
        softwareVersionTextView.setText(softwareVersionTextViewContent);

    }

    public void returnToParentActivity(View view) {

        finish(); //Return to the parent activity
    }

}
