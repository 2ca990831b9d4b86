/*
 * Builds the result screen from the starting intent's extras: four header lines, then one TextView
 * row per answered question appended to llAnswers after whatever it already holds.
 */
package com.lorvebex.quizonfirebase;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Result screen: the section, set, score, time taken and one row per answer given, in the order
 * answered, as sent by ConceptActivity.showResult.
 */
public class ResultActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);

		// The extras are read without a null check, so the screen must be started with them; a
		// missing int extra reads as 0, and a missing list fails at size() below.
		Bundle b = getIntent().getExtras();
		((TextView) findViewById(R.id.tvSection)).setText("Section : " + b.getString("Quiz Name"));
		((TextView) findViewById(R.id.tvSet)).setText("Set : " + b.getString("Set No"));
		((TextView) findViewById(R.id.tvScore)).setText("Score : " + b.getInt("score") + " / " + b.getInt("totalQs"));
		((TextView) findViewById(R.id.tvTime)).setText("Time taken : " + b.getString("ctime"));

		ArrayList<String> myQueNoList = b.getStringArrayList("myQueNoList");
		ArrayList<String> myQuesList = b.getStringArrayList("myQuesList");
		ArrayList<String> myAnsList = b.getStringArrayList("myAnsList");
		ArrayList<String> myCorrectAnsList = b.getStringArrayList("myCorrectAnsList");
		LinearLayout llAnswers = (LinearLayout) findViewById(R.id.llAnswers);
		// The four lists are parallel, with index i of each describing the same answer; the loop
		// is sized by myQueNoList, so the others must be at least as long. For example, index 2 of
		// Set2 gives "Q3. ..." followed by the given and right answer lines.
		for (int i = 0; i < myQueNoList.size(); i++) {
			TextView row = new TextView(this);
			row.setPadding(0, 10, 0, 10);
			row.setText("Q" + myQueNoList.get(i) + ". " + myQuesList.get(i)
					+ "\nYour answer : " + myAnsList.get(i)
					+ "\nRight answer : " + myCorrectAnsList.get(i));
			llAnswers.addView(row);
		}
	}
}
