/*
 * Drives MainActivity through create, start and resume under Robolectric, then prints its title
 * and every item of the set list, each indented by two spaces; it asserts nothing, so it passes
 * whenever the launch succeeds.
 */
package com.lorvebex.quizonfirebase;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: Robolectric as the phone. Launches MainActivity through its
 * lifecycle and prints what its screen shows. Not a test; run with -Dtest=AppHost.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
	@Test
	public void start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println(main.getTitle());
		ListView sets = main.findViewById(R.id.lvSets);
		for (int i = 0; i < sets.getCount(); i++) {
			System.out.println("  " + sets.getItemAtPosition(i));
		}
	}
}
