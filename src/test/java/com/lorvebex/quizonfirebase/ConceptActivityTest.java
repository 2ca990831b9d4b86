/*
 * Exercises ConceptActivity end to end under Robolectric against set data served at the
 * firebase_url location. Helpers open the screen with the same extras MainActivity sends, pump the
 * main looper until the asynchronous Firebase read has filled in the first question, and read
 * texts, background colours and drawable resource ids from views. Each test then drives taps, menu
 * items and dialogs, and checks what the screen, toasts, dialogs and started intents show. The
 * tests rely on the served data: Set1 and Set2 with four questions each, and no NoSuchSet.
 */
package com.lorvebex.quizonfirebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.firebase.client.Firebase;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The quiz screen's jobs, on sets read from the local Firebase server. */
@RunWith(RobolectricTestRunner.class)
public class ConceptActivityTest {
	/**
	 * These are the backgrounds expected on the right choice and on a wrongly picked choice. They
	 * are compared as whole ints against the ColorDrawable colour, so the alpha bits must match
	 * too.
	 */
	static final int RIGHT = 0xbf2b580c, WRONG = 0xBEBE1818;

	static String location(String setNo) {
		return RuntimeEnvironment.getApplication().getString(R.string.firebase_url) + "/" + setNo;
	}

	/** Opens the quiz screen on a set as MainActivity does, without waiting for its data. */
	static ActivityController<ConceptActivity> open(String setNo) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConceptActivity.class)
				.putExtra("Passed Name", location(setNo))
				.putExtra("Quiz Name", "Indian History").putExtra("Set No", setNo);
		// setup() runs create, start, postCreate, resume and visible, so the screen is showing
		// while its Firebase data has usually not arrived yet.
		return Robolectric.buildActivity(ConceptActivity.class, intent).setup();
	}

	static ConceptActivity start(String setNo) {
		return open(setNo).get();
	}

	/** Runs the main looper every 20 ms, at most the given number of times, until done. */
	static void idleUntil(int tries, BooleanSupplier done) throws InterruptedException {
		// The condition is checked before each idle, so a state that is already done exits at
		// once; 1000 tries caps the wait near 20 seconds. Real sleeping gives work running off the
		// main thread time to finish, and idling runs whatever it posted to the main looper.
		for (int i = 0; i < tries && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// One last idle runs anything posted during the final sleep, even when the loop stopped
		// because it ran out of tries.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits, bounded, until the set's first question is shown. */
	static ConceptActivity loaded(ConceptActivity activity) throws InterruptedException {
		TextView question = activity.findViewById(R.id.tvQuestion);
		// The wait is on the question text becoming non-empty, and the assert that follows turns a
		// server without the data into one clear failure instead of stranger ones later.
		idleUntil(1000, () -> question.getText().length() > 0);
		assertTrue("no data from the Firebase server", question.getText().length() > 0);
		return activity;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static int colour(View view) {
		// The cast only works on views whose background is a plain colour, which is how the radio
		// buttons are checked.
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	static int drawable(View view) {
		// Returns the resource id the background was created from, which lets tests tell circle,
		// circle_green, circle_red, circle_marked and circle_answered apart.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	static TextView label(ConceptActivity activity, int index) {
		// The number labels are the children of ll_top_first in question order, so index 0 is
		// question 1.
		return (TextView) ((LinearLayout) activity.findViewById(R.id.ll_top_first)).getChildAt(index);
	}

	static void answer(ConceptActivity activity, int radioId) {
		// There is no idle after the click, so work the screen posts, such as the auto-advance,
		// has not run yet; this lets tests check the answered state before the screen moves on.
		activity.findViewById(radioId).performClick();
	}

	static void click(ConceptActivity activity, int id) {
		activity.findViewById(id).performClick();
		// Idles after the click so that posted work, such as a dialog being shown, has run before
		// the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String dialogMessage() {
		// Reads whichever dialog was shown most recently, so call it right after the dialog of
		// interest opens.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
	}

	static Toolbar actionBar(ConceptActivity activity) {
		// The toolbar acting as the support action bar is found by appcompat's id; tests fire
		// options items through its menu.
		return (Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
	}

	@Test
	public void loadsTheSetAndShowsTheLoadingNoticeWithoutQuestions() throws Exception {
		// A set the data lacks leaves no questions, as before the data arrives.
		ActivityController<ConceptActivity> empty = open("NoSuchSet");
		// With no questions yet, Next shows the loading notice instead of moving.
		click(empty.get(), R.id.fbtnNext);
		AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialogMessage().startsWith("Wait ... quiz data is loading"));
		assertEquals("Ok", notice.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

		// Once the screen is closed, data arriving for its set no longer reaches it.
		empty.pause().stop().destroy();
		// A one-element array lets the completion lambda set the flag.
		final boolean[] written = {false};
		Firebase set = new Firebase(location("NoSuchSet"));
		set.child("0/questionText").setValue("Added later", (error, ref) -> written[0] = true);
		idleUntil(500, () -> written[0]);
		set.removeValue();
		assertTrue(written[0]);
		assertEquals("", text(empty.get(), R.id.tvQuestion));

		ConceptActivity activity = loaded(start("Set1"));
		assertEquals("Who founded the Maurya Empire?", text(activity, R.id.tvQuestion));
		assertEquals("Ashoka", text(activity, R.id.radio0));
		assertEquals("Samudragupta", text(activity, R.id.radio3));
		assertEquals("1", text(activity, R.id.tvQuestionNo));
		assertEquals("4", text(activity, R.id.tvNumberOfQuestions));
		LinearLayout labels = activity.findViewById(R.id.ll_top_first);
		// There is one label per question, and each label shows its number.
		assertEquals(4, labels.getChildCount());
		assertEquals("4", label(activity, 3).getText().toString());
		// The progress dialog is closed once the set's data has arrived.
		assertFalse(activity.progressDialog.isShowing());
	}

	@Test
	public void answersRightAndWrongThenMovesOn() throws Exception {
		ConceptActivity activity = loaded(start("Set1"));
		// In Set1's first question radio1 is the right choice. The pick turns it RIGHT, sets score
		// and attempted to 1, gives label 0 circle_green, and stops the choices taking clicks.
		answer(activity, R.id.radio1);
		assertEquals(RIGHT, colour(activity.findViewById(R.id.radio1)));
		assertEquals("1", text(activity, R.id.tvCurrentScore));
		assertEquals("1", text(activity, R.id.tvAttempted));
		assertEquals(R.drawable.circle_green, drawable(label(activity, 0)));
		assertFalse(activity.findViewById(R.id.radio0).isClickable());

		// At the starting speed, a plain idle is enough to run the advance to question 2, whose
		// choices take clicks again.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2", text(activity, R.id.tvQuestionNo));
		assertTrue(activity.findViewById(R.id.radio0).isClickable());
		// On question 2 radio1 is wrong. It turns WRONG, radio0 is shown RIGHT, label 1 gets
		// circle_red, the score stays 1, and attempted rises to 2.
		answer(activity, R.id.radio1);
		assertEquals(WRONG, colour(activity.findViewById(R.id.radio1)));
		assertEquals(RIGHT, colour(activity.findViewById(R.id.radio0)));
		assertEquals(R.drawable.circle_red, drawable(label(activity, 1)));
		assertEquals("1", text(activity, R.id.tvCurrentScore));
		assertEquals("2", text(activity, R.id.tvAttempted));
	}

	@Test
	public void nextAndPreviousWrapAndRepaintAnAnsweredQuestion() throws Exception {
		ConceptActivity activity = loaded(start("Set1"));
		// Prev from question 1 wraps to question 4, and Next from question 4 wraps back to
		// question 1.
		click(activity, R.id.fbtnPrev);
		assertEquals("4", text(activity, R.id.tvQuestionNo));
		click(activity, R.id.fbtnNext);
		assertEquals("1", text(activity, R.id.tvQuestionNo));

		// radio0 is the wrong pick on question 1. Going back must repaint both the picked and the
		// right choice, leave radio2 white, keep the choices locked, and give the number
		// circle_answered.
		answer(activity, R.id.radio0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2", text(activity, R.id.tvQuestionNo));
		click(activity, R.id.fbtnPrev);
		assertEquals("Who founded the Maurya Empire?", text(activity, R.id.tvQuestion));
		assertEquals(WRONG, colour(activity.findViewById(R.id.radio0)));
		assertEquals(RIGHT, colour(activity.findViewById(R.id.radio1)));
		assertEquals(Color.WHITE, colour(activity.findViewById(R.id.radio2)));
		assertFalse(activity.findViewById(R.id.radio1).isClickable());
		assertEquals(R.drawable.circle_answered, drawable(activity.findViewById(R.id.tvQuestionNo)));
	}

	@Test
	public void jumpsToATappedNumber() throws Exception {
		ConceptActivity activity = loaded(start("Set1"));
		// Tapping label index 2 loads question 3 directly, choices included.
		label(activity, 2).performClick();
		assertEquals("3", text(activity, R.id.tvQuestionNo));
		assertEquals("Lord Mountbatten", text(activity, R.id.radio2));
	}

	@Test
	public void marksAndUnmarks() throws Exception {
		ConceptActivity activity = loaded(start("Set1"));
		// The first mark gives label 0 circle_marked, shows a toast and advances to question 2.
		// Marking question 1 again resets the label to circle and stays on question 1.
		click(activity, R.id.btnMark);
		assertEquals(R.drawable.circle_marked, drawable(label(activity, 0)));
		assertEquals("Question No. 1 Marked to Ans Later", ShadowToast.getTextOfLatestToast());
		assertEquals("2", text(activity, R.id.tvQuestionNo));

		label(activity, 0).performClick();
		click(activity, R.id.btnMark);
		assertEquals(R.drawable.circle, drawable(label(activity, 0)));
		assertEquals("1", text(activity, R.id.tvQuestionNo));
	}

	@Test
	public void zoomsTheQuestionByOnePixel() throws Exception {
		ConceptActivity activity = loaded(start("Set1"));
		TextView question = activity.findViewById(R.id.tvQuestion);
		float size = question.getTextSize();
		click(activity, R.id.tv_zoomIn);
		// getTextSize is in pixels: one zoom-in adds exactly 1, and two zoom-outs then end 1 below
		// the starting size.
		assertEquals(size + 1, question.getTextSize(), 0.01);
		click(activity, R.id.tv_zoomOut);
		click(activity, R.id.tv_zoomOut);
		assertEquals(size - 1, question.getTextSize(), 0.01);
	}

	/** Opens the speed menu from the given view and picks an item. */
	static void pickSpeed(ConceptActivity activity, int viewId, int item) {
		click(activity, viewId);
		// The speed menu is a framework AlertDialog with a list, unlike the support-library
		// dialogs cast elsewhere; as the test below shows, item 0 is Off and item 2 is Medium.
		ListView list = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		shadowOf(list).performItemClick(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void speedMenuSetsTheAutoAdvanceDelay() throws Exception {
		ConceptActivity activity = loaded(start("Set1"));
		pickSpeed(activity, R.id.tvSpeed, 2);
		assertEquals("Medium", text(activity, R.id.tvSpeed));
		assertEquals("Auto Set Speed : Medium", ShadowToast.getTextOfLatestToast());
		answer(activity, R.id.radio1);
		// Medium delays the advance by about two seconds: the screen is still on question 1 at
		// 1900 ms and on question 2 by 2100 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertEquals("1", text(activity, R.id.tvQuestionNo));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("2", text(activity, R.id.tvQuestionNo));

		// imgSetNext opens the same menu. With Off chosen, an answer leaves the screen on question
		// 2 even after ten seconds.
		pickSpeed(activity, R.id.imgSetNext, 0);
		assertEquals("Off", text(activity, R.id.tvSpeed));
		answer(activity, R.id.radio0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("2", text(activity, R.id.tvQuestionNo));
	}

	@Test
	public void finishesAndShowsTheResult() throws Exception {
		ConceptActivity activity = loaded(start("Set2"));
		// One pick per question of Set2, with only the third wrong, for a score of 3 of 4; the
		// result button stays hidden until the last answer.
		for (int radioId : new int[] {R.id.radio1, R.id.radio2, R.id.radio1, R.id.radio3}) {
			assertEquals(View.GONE, activity.findViewById(R.id.fbtnResult).getVisibility());
			answer(activity, radioId);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.VISIBLE, activity.findViewById(R.id.fbtnResult).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_fblabel_result).getVisibility());
		// The chronometer stops at the last answer, so three more seconds leave its text
		// unchanged, and that text is the time shown on the result screen.
		String time = text(activity, R.id.chronometer);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(time, text(activity, R.id.chronometer));

		click(activity, R.id.fbtnResult);
		// The result button finishes the quiz screen; the intent it started is fed straight into a
		// new ResultActivity.
		assertTrue(activity.isFinishing());
		Intent result = shadowOf(activity).getNextStartedActivity();
		ResultActivity screen = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
		assertEquals("Section : Indian History", text(screen, R.id.tvSection));
		assertEquals("Set : Set2", text(screen, R.id.tvSet));
		assertEquals("Score : 3 / 4", text(screen, R.id.tvScore));
		assertEquals("Time taken : " + time, text(screen, R.id.tvTime));
		LinearLayout rows = screen.findViewById(R.id.llAnswers);
		// llAnswers already holds four children, so the four answer rows are children 4 to 7, and
		// child 6 is the third, wrong answer.
		assertEquals(4 + 4, rows.getChildCount());
		assertEquals("Q3. Which Mughal emperor built the Taj Mahal?\nYour answer : Akbar\nRight answer : Shah Jahan",
				((TextView) rows.getChildAt(6)).getText().toString());
	}

	@Test
	public void reportsAWrongQuestionByEmail() throws Exception {
		ConceptActivity activity = loaded(start("Set1"));
		// The extra idle lets the toolbar's menu, built by posted work, exist before the item is
		// fired.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(actionBar(activity).getMenu().performIdentifierAction(R.id.action_settings, 0));
		Dialog report = ShadowDialog.getLatestDialog();
		assertEquals("Question No.: 1", ((TextView) report.findViewById(R.id.tvQueNo)).getText().toString());
		assertEquals("Section : Indian History", ((TextView) report.findViewById(R.id.tvSectionName)).getText().toString());
		assertEquals("Who founded the Maurya Empire?", ((TextView) report.findViewById(R.id.tvQuestion)).getText().toString());

		// Submitting an empty answer only shows a toast. Once the answer is filled in, submit
		// disables itself and a notice asks the user to pick email.
		report.findViewById(R.id.btnSubmit).performClick();
		assertEquals("Please enter correct answer", ShadowToast.getTextOfLatestToast());
		((EditText) report.findViewById(R.id.etCorrectAns)).setText("Chandragupta I");
		report.findViewById(R.id.btnSubmit).performClick();
		assertFalse(report.findViewById(R.id.btnSubmit).isClickable());
		AlertDialog wait = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Please choose Email only", dialogMessage());
		// The neutral button starts a chooser wrapping a message/rfc822 email whose body lists the
		// app name, section, set, question number, question and typed answer.
		wait.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", email.getType());
		assertEquals("App Name : Quiz on Indian History\nSection : Indian History\nSet : Set1\nQue No : 1\n"
				+ "Question : Who founded the Maurya Empire?\n\nSubmitted Ans : Chandragupta I",
				email.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Thanks for your cooperation", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sharesTheApp() throws Exception {
		// No wait for data is needed here, since sharing works before the set arrives.
		ConceptActivity activity = start("Set1");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(actionBar(activity).getMenu().performIdentifierAction(R.id.action_settings2, 0));
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Install this Indian History Quiz app"));
	}

	@Test
	public void exitAsksAndNoKeepsTheQuiz() throws Exception {
		ConceptActivity activity = loaded(start("Set1"));
		click(activity, R.id.btnExit);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Are you sure you want to exit?", dialogMessage());
		// The negative button only closes the dialog; the activity keeps running.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ask.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void requestsTheBannerAndLoadsTheInterstitial() throws Exception {
		ConceptActivity activity = start("Set1");
		AdView banner = activity.findViewById(R.id.adView);
		assertTrue(banner.isLoading());
		// The field is private, so reflection reads it to check that its unit id comes from
		// admob_interstitial_id and that a load started during setup.
		Field field = ConceptActivity.class.getDeclaredField("interstitial");
		field.setAccessible(true);
		InterstitialAd interstitial = (InterstitialAd) field.get(activity);
		assertEquals(activity.getString(R.string.admob_interstitial_id), interstitial.getAdUnitId());
		assertTrue(interstitial.isLoading());
	}
}
