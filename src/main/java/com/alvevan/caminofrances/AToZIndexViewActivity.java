/*
 * Shows the A to Z index letters from the aToZIndex table in a grid; tapping a letter stores its
 * zero-based grid position in AppState.letterIndex and opens the place list, which reads that
 * value to scroll to the letter's first place.
 */
package com.alvevan.caminofrances;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import app.db.AppState;
import app.db.AstorgaDbHelper;
import app.db.SystemValuesDb;

import com.alvevan.astorga.R;

import java.util.ArrayList;

public class AToZIndexViewActivity extends AppCompatActivity {

	public SystemValuesDb settings;
	public AstorgaDbHelper database;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		settings = new SystemValuesDb(this);
		database = new AstorgaDbHelper(this);

		// The theme has to be set before super.onCreate and setContentView so the views are built
		// with it.
		setTheme(settings.getSystemValue("APPEARANCE_LIGHT_DARK").equals("LIGHT") ? R.style.AppLight : R.style.AppDark);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_a_to_z_view);

		TextView atozIndexInstructionsText = findViewById(R.id.textViewInstructionsAToZView);
		atozIndexInstructionsText.setTextSize(settings.getTextSize());

		// Letters come back in id order, so grid position p matches the aToZIndex row with id p +
		// 1, as the place list assumes.
		ArrayList<String> list = database.queryColumnOrdered("letter","aToZIndex","id");
		Object[] letters = new String[list.size()];
		letters = list.toArray(letters);
		Integer numberOfLetters = letters.length;

		Button[] buttons = new Button[numberOfLetters];
		Integer sizeOfFont = 40;
		for (int i = 0; i < numberOfLetters; i++) {
			buttons[i] = new Button(this);
			String buttonName = (String) letters[i];
			buttons[i].setText(buttonName);
			buttons[i].setTextSize(sizeOfFont);
		}

		GridView gridView = findViewById(R.id.gridViewAToZView);
		if (!(gridView == null)) {

            // The adapter shows the list strings directly with the platform's one-line item
            // layout.
            gridView.setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, list));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    AppState.letterIndex = position;
                    startActivity(new Intent(AToZIndexViewActivity.this, AToZPlaceListViewActivity.class));
                }
            });
        }
	}
}
