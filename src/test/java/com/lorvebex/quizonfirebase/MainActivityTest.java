/*
 * Checks the launcher's set list and the way back from the quiz. The first test taps the second
 * set, checks the extras MainActivity puts on the quiz intent, and then starts that intent to see
 * Set2's first question load. The second test checks that back restarts MainActivity as a fresh
 * task and that up navigation is wired to it.
 */
package com.lorvebex.quizonfirebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** Choosing a set on the launcher, and leaving the quiz back to it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void tappingASetOpensTheQuizOnIt() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView sets = main.findViewById(R.id.lvSets);
		assertEquals(2, sets.getCount());
		// Position 1 of the two items is Set2, which fixes the extras checked below.
		shadowOf(sets).performItemClick(1);

		Intent quiz = shadowOf(main).getNextStartedActivity();
		assertEquals(ConceptActivity.class.getName(), quiz.getComponent().getClassName());
		assertEquals(main.getString(R.string.firebase_url) + "/Set2", quiz.getStringExtra("Passed Name"));
		assertEquals("Indian History", quiz.getStringExtra("Quiz Name"));
		assertEquals("Set2", quiz.getStringExtra("Set No"));
		// The test reuses ConceptActivityTest's bounded wait, so it also fails if the server has
		// no Set2 data.
		ConceptActivity activity = ConceptActivityTest.loaded(Robolectric.buildActivity(ConceptActivity.class, quiz).setup().get());
		assertEquals("Who wrote the Arthashastra?", ConceptActivityTest.text(activity, R.id.tvQuestion));
		assertEquals("Set2", ConceptActivityTest.text(activity, R.id.tvSetNo));
	}

	@Test
	public void backAndUpLeadToTheMainScreen() throws Exception {
		ConceptActivity activity = ConceptActivityTest.start("Set1");
		activity.onBackPressed();
		Intent back = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		// Masking keeps only these two bits, so both must be set while any other flags on the
		// intent are ignored.
		int cleared = Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK;
		assertEquals(cleared, back.getFlags() & cleared);

		// The up arrow shows, and its item navigates to the parent declared in the manifest (the
		// navigation itself goes to the system, which Robolectric does not record).
		assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityIntent(activity).getComponent().getClassName());
		// True means the home item was handled; where it leads is checked through NavUtils above.
		assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
	}
}
