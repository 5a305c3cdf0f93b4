/*
 * Settings screen for four appearance choices: text size, light or dark theme, arrow side and
 * clock format. Each choice is a RadioGroup filled with buttons created here, pre-checked from the
 * stored SystemValuesDb value, and given a listener that writes the newly chosen value back under
 * the same key. Listeners are attached only after the initial check, so opening the screen never
 * rewrites a setting. A theme change shows on screens created afterwards, since each reads the key
 * in onCreate.
 */
package com.alvevan.caminofrances;

import androidx.appcompat.app.AppCompatActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.db.SystemValuesDb;

import com.alvevan.astorga.R;

public class AppearanceViewActivity extends AppCompatActivity {

    public SystemValuesDb settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        settings = new SystemValuesDb(this);
        // The stored theme is applied before super.onCreate; any value other than LIGHT gives the
        // dark style.
        int theme = (settings.getSystemValue("APPEARANCE_LIGHT_DARK").equals("LIGHT") ? R.style.AppLight : R.style.AppDark);
        setTheme(theme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appearance_view);

        RadioGroup textSizeRadioGroup = findViewById(R.id.radioGroupTextSize);
        // Buttons are created in code and added in order, so the group holds small, medium and
        // large from top to bottom.
        final RadioButton smallTextSizeRadioButton = new RadioButton(this);
        smallTextSizeRadioButton.setText(R.string.small);
        textSizeRadioGroup.addView(smallTextSizeRadioButton);
        final RadioButton mediumTextSizeRadioButton = new RadioButton(this);
        mediumTextSizeRadioButton.setText(R.string.medium);
        textSizeRadioGroup.addView(mediumTextSizeRadioButton);
        final RadioButton largeTextSizeRadioButton = new RadioButton(this);
        largeTextSizeRadioButton.setText(R.string.large);
        textSizeRadioGroup.addView(largeTextSizeRadioButton);

        // A stored value matching none of the three strings leaves every button unchecked.
        String savedTextSize = settings.getSystemValue("APPEARANCE_TEXT_SIZE");

        if (savedTextSize.equals("SMALL")) {
            smallTextSizeRadioButton.setChecked(true);
        }
        if (savedTextSize.equals("MEDIUM")) {
            mediumTextSizeRadioButton.setChecked(true);
        }
        if (savedTextSize.equals("LARGE")) {
            largeTextSizeRadioButton.setChecked(true);
        }

        // The listener ignores the id argument and rebuilds the value from the buttons' checked
        // states, later buttons overriding earlier ones; an empty string is saved only if no
        // button is checked.
        textSizeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int id) {
                String textSizePreference;
                textSizePreference = smallTextSizeRadioButton.isChecked() ? "SMALL" : "";
                textSizePreference = mediumTextSizeRadioButton.isChecked() ? "MEDIUM" : textSizePreference;
                textSizePreference = largeTextSizeRadioButton.isChecked() ? "LARGE" : textSizePreference;
                // The value is saved as soon as the selection changes.
                settings.updateValue("APPEARANCE_TEXT_SIZE",textSizePreference);
            }
        });

        RadioGroup displayThemeMode = findViewById(R.id.radioGroupAppTheme);
        final RadioButton lightAppButton = new RadioButton(this);
        lightAppButton.setText(R.string.light);
        displayThemeMode.addView(lightAppButton);
        final RadioButton darkAppButton = new RadioButton(this);
        darkAppButton.setText(R.string.dark);
        displayThemeMode.addView(darkAppButton);

        String lightOrDarkTheme = settings.getSystemValue("APPEARANCE_LIGHT_DARK");

        // Only LIGHT and DARK are recognised here; the onCreate theme checks treat anything other
        // than LIGHT as dark.
        if (lightOrDarkTheme.equals("LIGHT")) {
        lightAppButton.setChecked(true);
        }
        if (lightOrDarkTheme.equals("DARK")) {
            darkAppButton.setChecked(true);
        }

        // Writes the theme key but does not recreate this screen, so its current colours stay
        // until another screen is created.
        displayThemeMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int id) {
                String lightDarkMode;
                lightDarkMode = lightAppButton.isChecked() ? "LIGHT" : "";
                lightDarkMode = darkAppButton.isChecked() ? "DARK" : lightDarkMode;
                settings.updateValue("APPEARANCE_LIGHT_DARK",lightDarkMode);
            }
        });

        RadioGroup listArrowSide = findViewById(R.id.radioGroupButtonSide);
        final RadioButton rightSideRadioButton = new RadioButton(this);
        rightSideRadioButton.setText(R.string.right);
        listArrowSide.addView(rightSideRadioButton);
        final RadioButton leftSideRadioButton = new RadioButton(this);
        leftSideRadioButton.setText(R.string.left);
        listArrowSide.addView(leftSideRadioButton);

        String currentListArrowSide = settings.getSystemValue("APPEARANCE_BUTTON_SIDE");

        if (currentListArrowSide.equals("RIGHT")) {
            rightSideRadioButton.setChecked(true);
        }
        if (currentListArrowSide.equals("LEFT")) {
            leftSideRadioButton.setChecked(true);
        }

        // Inside this listener the local String listArrowSide shadows the RadioGroup of the same
        // name.
        listArrowSide.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int id) {
                String listArrowSide;
                listArrowSide = rightSideRadioButton.isChecked() ? "RIGHT" : "";
                listArrowSide = leftSideRadioButton.isChecked() ? "LEFT" : listArrowSide;
                settings.updateValue("APPEARANCE_BUTTON_SIDE",listArrowSide);
            }
        });

        RadioGroup clockDisplayType = findViewById(R.id.radioGroupTimeFormat);
        final RadioButton timeFormatAMPMRadioButton = new RadioButton(this);
        timeFormatAMPMRadioButton.setText(R.string.am_pm);
        clockDisplayType.addView(timeFormatAMPMRadioButton);
        final RadioButton timeFormat24HourRadioButton = new RadioButton(this);
        timeFormat24HourRadioButton.setText(R.string.twenty_four_hour);
        clockDisplayType.addView(timeFormat24HourRadioButton);

        // The clock key uses AMPM and 24H; the detail screen converts times only for AMPM.
        String clockDisplayTypeValue = settings.getSystemValue("APPEARANCE_TIME_IN_AM_PM");

        if (clockDisplayTypeValue.equals("AMPM")) {
            timeFormatAMPMRadioButton.setChecked(true);
        }
        if (clockDisplayTypeValue.equals("24H")) {
            timeFormat24HourRadioButton.setChecked(true);
        }

        clockDisplayType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int id) {
                String clockDisplayTypeValue = "";
                clockDisplayTypeValue = timeFormatAMPMRadioButton.isChecked() ? "AMPM" : clockDisplayTypeValue;
                clockDisplayTypeValue = timeFormat24HourRadioButton.isChecked() ? "24H" : clockDisplayTypeValue;
                settings.updateValue("APPEARANCE_TIME_IN_AM_PM",clockDisplayTypeValue);
            }
        });
    }

    /**
     * Takes a View so it fits the onClick handler signature used from layouts; finishing pops this
     * screen and returns to the one below it.
     */
    public void returnToParentActivity(View view) {

        finish(); //Return to the parent activity
    }

}
