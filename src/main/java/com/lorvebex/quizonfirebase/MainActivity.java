/*
 * Lists the question sets and, on a tap, starts ConceptActivity with three extras: the set's data
 * location, the section name string, and the tapped item's text as the set number.
 */
package com.lorvebex.quizonfirebase;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

/**
 * Launcher: lists the question sets; tapping one opens the quiz screen on that set's Firebase
 * location.
 */
public class MainActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		ListView lvSets = (ListView) findViewById(R.id.lvSets);
		lvSets.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The listed name is the set's key in the question data.
				String setNo = parent.getItemAtPosition(position).toString();
				Intent intent = new Intent(MainActivity.this, ConceptActivity.class);
				// The location is firebase_url plus "/" plus the item text, so the text must match
				// the set's key exactly; MainActivityTest expects position 1 to give ".../Set2".
				intent.putExtra("Passed Name", getString(R.string.firebase_url) + "/" + setNo);
				intent.putExtra("Quiz Name", getString(R.string.section_name));
				intent.putExtra("Set No", setNo);
				startActivity(intent);
			}
		});
	}
}
