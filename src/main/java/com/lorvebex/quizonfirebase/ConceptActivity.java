/*
 * Runs one quiz set: questions are read from the Firebase location passed in the launching intent
 * and shown one at a time with four choices, each tap is graded, and the score and answer lists go
 * to ResultActivity. The value listener set up in initialise rebuilds the question list, the
 * per-question arrays and the numbered circle bar each time data changes. Next, previous and bar
 * taps all call displayQuestion and then ifAlreadyAnswered, which restores the colours of an
 * answered question and locks its choices. A chronometer runs from creation, pauses while the
 * speed menu is open and stops once every question is attempted. After each answer, advance() may
 * be posted with a delay taken from the chosen speed.
 */
package com.lorvebex.quizonfirebase;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class ConceptActivity extends AppCompatActivity implements OnClickListener{
	private FloatingActionButton fbtn_next, fbtn_previous, fbtn_result;
	private RadioGroup rg_choices;
	private RadioButton rb_choiceA, rb_choiceB, rb_choiceC, rb_choiceD;
	private TextView tv_questionText, tvNoOfQs, tvQuestionNo, currentScore,
	zoomIn, zoomOut, attempted, tv_score, tv_timer, tv_seperator;
	private TextView tv_fblabel_result;
	private ImageView iv_picture;
	private Question currentQuestion;
	private RadioButton rb_selected;

	private InterstitialAd interstitial;
	/**
	 * Stays null until the first onDataChange. Methods that index it before then throw, and most
	 * of them catch that and show the loading dialog.
	 */
	private ArrayList<Question> questions;
	/**
	 * Zero-based position in questions. The screen shows this value plus one.
	 */
	private int currentQuestionIndex;

	/** variable for timer **/
	private Chronometer timer;
	/**
	 * Chronometer text captured when the last question is attempted. It is passed to the result
	 * screen as "ctime" and is null if that never happened.
	 */
	String ctime;

	/**
	 * Count of correct answers and count of answered questions. Both are zeroed on every data
	 * load.
	 */
	private int intCurrentScore, intAttempted;
	/**
	 * Per-question 0/1 flags indexed by question position. They are reallocated to the question
	 * count on every data load.
	 */
	int marked[], alreadyAnswered[];
	private RadioButton correctAnswerRb;
	/**
	 * stringCorrectAnswer is refreshed by displayQuestion for the question on screen. The choice
	 * handlers write stringSubmittedAnswer, but evaluateAnswer reads the pick from the radio group
	 * instead.
	 */
	private String stringSubmittedAnswer, stringCorrectAnswer;
	ImageView qImageView;
	/**
	 * Static, so it is shared by every instance of this screen. For that reason onDestroy builds
	 * its own reference rather than using this one.
	 */
	private static Firebase firebase;
	/** The question listener, removed in onDestroy so a closed screen gets no more updates. */
	private ValueEventListener questionListener;
	LinearLayout linearLayout;
	TextView tTop;
	/**
	 * One numbered circle per question, indexed by position, coloured by evaluateAnswer and
	 * markQuestion.
	 */
	TextView tTopArray[];
	/**
	 * Per question, the radio button the user picked and the one holding the right answer. They
	 * are stored at answer time so ifAlreadyAnswered can recolour both on a revisit.
	 */
	View submittedBtn[];
	View correctBtn[];
	String strQuizName, strQuizNo;
	TextView tvQuizName, tvSetNo;
	/**
	 * These four lists run in parallel, with one entry appended per answered question in the order
	 * answered, so index k of each describes the same answer.
	 */
	ArrayList<String> myQueNoList;
	ArrayList<String> myQuesList;
	ArrayList<String> myAnsList;
	ArrayList<String> myCorrectAnsList;
	TextView mTvSpeed;
	private ImageView mImgSetNext;
	/**
	 * Pause offset, base minus now, so a negative value. Resuming sets base to now plus this
	 * offset. Example: base 1000 at now 61000 gives -60000; resuming at now 90000 sets base 30000,
	 * so 60 s still shows.
	 */
	private long timeWhenStopped;
	private Handler mHandler = new Handler();
	/**
	 * Delay in ms before auto-advance after an answer. It starts at 0, so until a speed is picked
	 * the next question follows immediately. Values of 4001 and above turn auto-advance off.
	 */
	int setAutoSpeed;
	
	boolean twice;

	ProgressDialog progressDialog;
	int qImage[] = {R.drawable.box_shape, R.drawable.box_shape,R.drawable.ic_home, R.drawable.box_shape, R.drawable.box_shape,
			R.drawable.box_shape,R.drawable.box_shape,R.drawable.box_shape,R.drawable.box_shape, R.drawable.box_shape};

/**
 * Used in the error-report dialog heading and in the email subject and body.
 */
private String appName = "Quiz on Indian History";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_concept);

		// Dismissed by displayQuestion, so it stays up until a first question is shown.
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("Welcome");
		progressDialog.setMessage("Please wait..."+
				"\nat first time it may take a little time to load" +
				"\nBut from next time it will load IMMEDIATELY" +
				"\nWish you all the best");
		progressDialog.show(); 
		
		mTvSpeed = (TextView) findViewById(R.id.tvSpeed);
		mImgSetNext = (ImageView)findViewById(R.id.imgSetNext);
		
		mImgSetNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The offset is saved before stopping so onContextItemSelected can resume from the
				// same elapsed time.
				timeWhenStopped = timer.getBase()- SystemClock.elapsedRealtime();
				timer.stop();
				timer.startAnimation(getBlinkAnimation(40));
				
				// The view is registered for a context menu, so a simulated long click opens the
				// speed menu on a single tap.
				mImgSetNext.performLongClick();
			}
		});
		
		mTvSpeed.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same pause as the image tap, so the speed label also opens the menu with the
				// timer held.
				timeWhenStopped = timer.getBase() - SystemClock.elapsedRealtime();
				timer.stop();
				timer.startAnimation(getBlinkAnimation(40));
				
				mTvSpeed.performLongClick();
			}
		});
		
		// Registration makes both real long presses and performLongClick route into
		// onCreateContextMenu.
		registerForContextMenu(mImgSetNext);
		registerForContextMenu(mTvSpeed);
		
		tvQuizName = (TextView)findViewById(R.id.tvQuizName);
		tvSetNo = (TextView)findViewById(R.id.tvSetNo);
		AdView mAdView = (AdView) findViewById(R.id.adView);
		// One request object serves both the banner and the interstitial.
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// Loaded up front so displayInterstitial can show it when the result screen opens.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.admob_interstitial_id));
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
			}
			@Override
			public void onAdLoaded() {
			}
		});

		// Assigns the buttons, choices and zoom views, so it has to run before the listeners below
		// are attached to them.
		initialise();

		fbtn_next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Choices are reset to white and unlocked first. ifAlreadyAnswered, run inside
				// advance, then recolours and relocks them if the new question was answered.
				setRbBacgroundWhite();
				setRbClickableTrue();
				advance();
			}
		});

		fbtn_previous.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setRbBacgroundWhite();
				setRbClickableTrue();
				previous();
			}
		});

		fbtn_result.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showResult(null);
			}
		});

		rb_choiceA.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Blink once, then grade. evaluateAnswer finds the pick from the group's checked
				// button, which the tap has already checked.
				rb_choiceA.startAnimation(getBlinkAnimation(1));
				stringSubmittedAnswer = rb_choiceA.getText().toString();
				evaluateAnswer();
			}
		});

		rb_choiceB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				rb_choiceB.startAnimation(getBlinkAnimation(1));

				stringSubmittedAnswer = rb_choiceB.getText().toString();

				evaluateAnswer();
			}
		});

		rb_choiceC.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				rb_choiceC.startAnimation(getBlinkAnimation(1));

				stringSubmittedAnswer = rb_choiceC.getText().toString();
				evaluateAnswer();
			}
		});

		rb_choiceD.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Perform action on click
				rb_choiceD.startAnimation(getBlinkAnimation(1));
				stringSubmittedAnswer = rb_choiceD.getText().toString();
				evaluateAnswer();
			}
		});
		
		zoomIn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// getTextSize returns pixels, so the new size is set in pixel units; each tap adds
				// one pixel, for example 42 px to 43 px.
				float size = tv_questionText.getTextSize();
				size++;
				tv_questionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
				zoomIn.startAnimation(getBlinkAnimation(1));
			}
		});

		zoomOut.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirrors zoom in, taking one pixel off per tap.
				float size = tv_questionText.getTextSize();
				size--;
				tv_questionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
				zoomOut.startAnimation(getBlinkAnimation(1));
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/** ---  this block is for auto setNext with variable speeds ---**/
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Every item below shares the view's id, so onContextItemSelected tells them apart by
		// title only.
		menu.setHeaderTitle("Select Auto Question Set Speed"+"\n"+"Your timer is on Pause");
		// A long press opens this menu without the click handlers, so the timer is paused here too.
		timeWhenStopped = timer.getBase() - SystemClock.elapsedRealtime();
		timer.stop();
		menu.add(Menu.NONE, v.getId(), Menu.NONE, "Off");
		menu.add(Menu.NONE, v.getId(), Menu.NONE, "Slow");
		menu.add(Menu.NONE, v.getId(), Menu.NONE, "Medium");
		menu.add(Menu.NONE, v.getId(), Menu.NONE, "Normal");
		menu.add(Menu.NONE, v.getId(), Menu.NONE, "Fast");
	}
	 
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		// Any selection restarts the timer from the saved offset.
		timer.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
		timer.start();
		
		String speedName;
		
		switch(item.getTitle().toString()){
		
	     case "Off":
	        	speedName = item.getTitle().toString();   
	        	Toast.makeText(this, "Auto Set Speed : " + speedName, Toast.LENGTH_SHORT).show();
	        	// 4002 is above the 4001 cut-off checked in evaluateAnswer's delayed task, so no
	        	// auto-advance is posted.
	        	setAutoSpeed = 4002;
	        	mTvSpeed.setText(speedName);
	        	break;
	     case "Slow":
	        	speedName = item.getTitle().toString();   
	        	Toast.makeText(this, "Auto Set Speed : " + speedName, Toast.LENGTH_SHORT).show();  
	        	// 4000 is just under the cut-off, so the next question follows 4 s after an
	        	// answer.
	        	setAutoSpeed = 4000;
	        	mTvSpeed.setText(speedName);
	    		break;
	     case "Medium":
	        	speedName = item.getTitle().toString();   
	        	Toast.makeText(this, "Auto Set Speed : " + speedName, Toast.LENGTH_SHORT).show();  
	        	setAutoSpeed = 2000;
	        	mTvSpeed.setText(speedName);
	    		break;
	     case "Normal":
	        	speedName = item.getTitle().toString();   
	        	Toast.makeText(this, "Auto Set Speed : " + speedName, Toast.LENGTH_SHORT).show();  
	        	setAutoSpeed = 500;
	        	mTvSpeed.setText(speedName);
	    		break;           
	     case "Fast":
	        	speedName = item.getTitle().toString();   
	        	Toast.makeText(this, "Auto Set Speed : " + speedName, Toast.LENGTH_SHORT).show();
	        	setAutoSpeed = 170;
	        	mTvSpeed.setText(speedName);
	        	break;
	     default: 
	    	 	// Only reached for a title not added in onCreateContextMenu.
	    	 	setAutoSpeed = 170;
	    	 	mTvSpeed.setText("Speed Auto");
			break;
	     }
		
		mTvSpeed.startAnimation(getBlinkAnimation(15));
		return true;
	}
	
	public void displayInterstitial() {
		// If Ads are loaded or loading, show Interstitial else show nothing.
		if (interstitial.isLoaded() || interstitial.isLoading()) {
			interstitial.show();
		}
	}

	private void initialise() {
		// The "Passed Name" extra is the Firebase location of the section. showResult and
		// onDestroy read it again from the intent.
		String current_section_name = getIntent().getStringExtra("Passed Name");
		strQuizName = getIntent().getStringExtra("Quiz Name");
		strQuizNo = getIntent().getStringExtra("Set No");
		tvQuizName.setText(strQuizName);
		tvSetNo.setText(strQuizNo);
		
		// Firebase reference for the selected section
		Firebase.setAndroidContext(this);
		firebase = new Firebase(current_section_name);

		// addValueEventListener() attaches an asynchronous listener to read
		// data at a particular path.
		questionListener = firebase.addValueEventListener(new ValueEventListener() {
			@Override
			public void onDataChange(final DataSnapshot dataSnapshot) {
				// Runs on every data change: the list is rebuilt, the position goes back to the
				// first question and the answers so far are cleared.
				questions = new ArrayList<Question>();
				for (DataSnapshot ds : dataSnapshot.getChildren()) {
					// Each child becomes one Question, in the order the children are delivered.
					questions.add(ds.getValue(Question.class));
				}
				currentQuestionIndex = 0;
				// With no children, the get inside displayQuestion throws and is caught there, so
				// the progress dialog stays up.
				displayQuestion(currentQuestionIndex);

				int sizeOfArray = questions.size();
				marked = new int[sizeOfArray];
				tTopArray = new TextView[sizeOfArray];
				alreadyAnswered = new int[sizeOfArray];
				// Typed as View arrays but filled with RadioButtons; ifAlreadyAnswered only sets
				// their backgrounds.
				correctBtn = new RadioButton[sizeOfArray];
				submittedBtn = new RadioButton[sizeOfArray];
				intCurrentScore = 0;
				intAttempted = 0;
				currentScore.setText("0");
				attempted.setText("0");
				// Cleared so the result lists hold only answers given since this load.
				myQueNoList.clear(); myQuesList.clear(); myAnsList.clear(); myCorrectAnsList.clear();

					String[] textTpArray = new String[sizeOfArray];
					for (int i = 0; i < textTpArray.length; i++) {
						// Labels run "1" to n, one per question.
						textTpArray[i] = String.valueOf(i + 1);
					}
					linearLayout = (LinearLayout) findViewById(R.id.ll_top_first);
					// Cleared first so a reload does not leave the old circles next to new ones.
					linearLayout.removeAllViews();
					LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParam.setMargins(15, 3, 15, 3);
					for (int i = 0; i < sizeOfArray; i++) {
						tTop = new TextView(ConceptActivity.this);
						// set the id for text view dynamically
						tTop.setId(i + 1);
						// set the text dynamically
						tTop.setText(textTpArray[i]);
						tTop.setPadding(3, 3, 3, 3);
						tTop.setTextSize(14);
						tTop.setTypeface(null, Typeface.NORMAL);
						tTop.setTextColor(Color.DKGRAY);
						tTop.setBackgroundResource(R.drawable.circle);
						tTop.setGravity(Gravity.CENTER);
						tTop.setLayoutParams(layoutParam);
						// added tag to dynamically generated textView
						tTop.setTag(i);
						tTopArray[i] = tTop;
						linearLayout.addView(tTopArray[i]);

						// set the listener of TextView
						tTop.setOnClickListener(ConceptActivity.this);
					}
			}
			@Override
			public void onCancelled(final FirebaseError firebaseError) {
			}
		});

		iv_picture = (ImageView) findViewById(R.id.imageView2);
		rg_choices = (RadioGroup) findViewById(R.id.radioGroup1);
		rb_choiceA = (RadioButton) findViewById(R.id.radio0);
		rb_choiceB = (RadioButton) findViewById(R.id.radio1);
		rb_choiceC = (RadioButton) findViewById(R.id.radio2);
		rb_choiceD = (RadioButton) findViewById(R.id.radio3);
		tv_questionText = (TextView) findViewById(R.id.tvQuestion);
		tvNoOfQs = (TextView) findViewById(R.id.tvNumberOfQuestions);
		tvQuestionNo = (TextView) findViewById(R.id.tvQuestionNo);
		currentScore = (TextView) findViewById(R.id.tvCurrentScore);
		attempted = (TextView) findViewById(R.id.tvAttempted);
		tv_fblabel_result = (TextView) findViewById(R.id.tv_fblabel_result);
		qImageView = (ImageView) findViewById(R.id.imageView2);
		tv_score = (TextView) findViewById(R.id.tvScore);
		tv_seperator = (TextView) findViewById(R.id.tv_seperator);
		tv_timer = (TextView)findViewById(R.id.tv_time_title);
		intCurrentScore = 0;
		intAttempted = 0;
		zoomIn = (TextView) findViewById(R.id.tv_zoomIn);
		zoomOut = (TextView) findViewById(R.id.tv_zoomOut);

		fbtn_next = (FloatingActionButton) findViewById(R.id.fbtnNext);
		fbtn_previous = (FloatingActionButton) findViewById(R.id.fbtnPrev);
		fbtn_result = (FloatingActionButton) findViewById(R.id.fbtnResult);
		timer = (Chronometer) findViewById(R.id.chronometer);
		// The clock starts when the screen is set up, before questions arrive.
		timer.setBase(SystemClock.elapsedRealtime());
		timer.start();

		myQueNoList = new ArrayList<String>();
		myQuesList = new ArrayList<String>();
		myAnsList = new ArrayList<String>();
		myCorrectAnsList = new ArrayList<String>();
	}
	
	private void displayQuestion(final int theQuestion) {
		try {
				tvNoOfQs.setText(String.valueOf(questions.size()));
				tvQuestionNo.setText(String.valueOf(theQuestion + 1));
				// Question and choice texts come from the Question at the given index. An index
				// outside the list throws and is caught below.
				tv_questionText.setText(questions.get(theQuestion).getQuestionText());
				rb_choiceA.setText(questions.get(theQuestion).getChoiceA());
				rb_choiceB.setText(questions.get(theQuestion).getChoiceB());
				rb_choiceC.setText(questions.get(theQuestion).getChoiceC());
				rb_choiceD.setText(questions.get(theQuestion).getChoiceD());
				tvQuestionNo.startAnimation(getBlinkAnimation(1));
				// Cached for grading; evaluateAnswer matches it against the choice texts.
				stringCorrectAnswer = questions.get(theQuestion).getCorrectAnswer();
				// Clears the previous question's selection from the group.
				rg_choices.clearCheck();
				progressDialog.dismiss();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void advance() {
		// we want to show the question that follows the current question.
		// add one to current question index and then calculate the remainder,
		// so when we go past the end of the list we move to the front of the
		// bank.
		try {
			// Example: with 10 questions, index 9 becomes 10 % 10 = 0. With an empty list the
			// modulo divides by zero, and with null questions it throws; both land in the catch.
			currentQuestionIndex = (currentQuestionIndex + 1) % questions.size();
			displayQuestion(currentQuestionIndex);
			ifAlreadyAnswered(currentQuestionIndex);
		} catch (Exception e) {
			e.printStackTrace();
			checkIfDataLoaded("Wait ... quiz data is loading\nPlease Check Internet Connection" +
					"\n1st Start may take time to load Quiz ");
		}
	}

	private void previous() {
		// same as advance method, wrapping to the last question
		try {
		// At the first question it wraps to the last: size 10 gives 10 - 1 = 9. Elsewhere it just
		// steps back one, since the modulo leaves 0 to size-2 unchanged.
		if(currentQuestionIndex < 1){
		currentQuestionIndex = questions.size();
		currentQuestionIndex = (currentQuestionIndex - 1) % questions.size();
		displayQuestion(currentQuestionIndex);
		ifAlreadyAnswered(currentQuestionIndex);
		}else{
			currentQuestionIndex = (currentQuestionIndex - 1) % questions.size();
			displayQuestion(currentQuestionIndex);
			ifAlreadyAnswered(currentQuestionIndex);
		}
		} catch (Exception e) {
			e.printStackTrace();
			checkIfDataLoaded("Wait ... quiz data is loading\nPlease Check Internet Connection" +
					"\n1st Start may take time to load Quiz ");
		}
	}

	/** check if the selected answer is correct **/
	public void evaluateAnswer() {
		try {
		// One-based number recorded in the result list.
		int queNo = currentQuestionIndex + 1;
		// fails early while the questions are not loaded yet
		questions.size();
		int selectedId = rg_choices.getCheckedRadioButtonId();
		RadioButton selectedButton = (RadioButton) findViewById(selectedId);
		// Flagged before anything else, so revisiting this question later locks it.
		alreadyAnswered[currentQuestionIndex] = 1;
		intAttempted++;
		attempted.setText(String.valueOf(intAttempted));
		String corrAns = questions.get(currentQuestionIndex).getCorrectAnswer();
		// The correct button is found by matching the answer text against the four choice texts;
		// it is null when none matches.
		correctBtn[currentQuestionIndex] = checkCorrectRadioButton(corrAns);
		submittedBtn[currentQuestionIndex] = selectedButton;
		
		// All four lists are appended together so they stay index aligned.
		myQueNoList.add(String.valueOf(queNo));
		myQuesList.add("" + tv_questionText.getText());
		myAnsList.add("" + selectedButton.getText());
		myCorrectAnsList.add("" + stringCorrectAnswer);

		// compare the correct answer with submitted choice
			rb_selected = (RadioButton) findViewById(rg_choices.getCheckedRadioButtonId());
			correctAnswerRb = checkCorrectRadioButton(stringCorrectAnswer);

			// Compares button objects, not texts; a match scores and turns the circle and the
			// number badge green.
			if (correctAnswerRb.equals(rb_selected)) {
				rb_selected.setBackgroundColor(Color.parseColor("#bf2b580c"));
				intCurrentScore++;
				currentScore.setText(String.valueOf(intCurrentScore));
				tTopArray[currentQuestionIndex].setBackgroundResource(R.drawable.circle_green);
				tTopArray[currentQuestionIndex].setTextColor(Color.WHITE);
				tTopArray[currentQuestionIndex].setTypeface(null,Typeface.BOLD);
				tTopArray[currentQuestionIndex].setPadding(10, 5, 10, 5);
				tvQuestionNo.setBackgroundResource(R.drawable.circle_green);
			} else {

				rb_selected.setBackgroundColor(Color.parseColor("#BEBE1818"));
				// On a miss the right choice is also highlighted, in the same colour a correct
				// pick gets.
				correctAnswerRb.setBackgroundColor(Color.parseColor("#bf2b580c"));
				tTopArray[currentQuestionIndex].setBackgroundResource(R.drawable.circle_red);
				tTopArray[currentQuestionIndex].setTextColor(Color.WHITE);
				tTopArray[currentQuestionIndex].setTypeface(null,Typeface.BOLD);
				tTopArray[currentQuestionIndex].setPadding(10, 5, 10, 5);
				tvQuestionNo.setBackgroundResource(R.drawable.circle_red);
			}
			// Choices stay locked until Next, Previous or a bar tap moves on.
			setRbClickableFalse();
			// Answered questions are locked, so intAttempted reaches the question count only after
			// each has been answered once since the last load. Then the timer stops and the result
			// button and totals are highlighted.
			if (intAttempted == questions.size()) {
				timeWhenStopped = timer.getBase() - SystemClock.elapsedRealtime();
				timer.stop();
				fbtn_result.setVisibility(View.VISIBLE);
				tv_fblabel_result.setVisibility(View.VISIBLE);
				tv_fblabel_result.setBackgroundColor(Color.parseColor("#01579b"));
				fbtn_result.startAnimation(getBlinkAnimation(12));
				tv_fblabel_result.startAnimation(getBlinkAnimation(12));
				attempted.startAnimation(getBlinkAnimation(12));
				currentScore.startAnimation(getBlinkAnimation(12));
				timer.startAnimation(getBlinkAnimation(12));
				
				
				tv_score.setTextSize(18);
				currentScore.setTextSize(18);
				tv_seperator.setTextSize(18);
				attempted.setTextSize(18);
				tv_timer.setTextSize(18);
				timer.setTypeface(null,Typeface.BOLD);
				timer.setTextSize(18);
				
				// Captured after stopping, so the result screen gets the final time.
				ctime = timer.getText().toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			checkIfDataLoaded("Wait ... quiz data is loading\nPlease Check Internet Connection" +
					"\n1st Start may take time to load Quiz ");
		}
	
		// Posted whether or not grading succeeded. The delay is setAutoSpeed. Example: Medium
		// posts with 2000 and moves on 2 s after the tap; Off posts with 4002 and the check below
		// skips advancing.
		mHandler.postDelayed(new Runnable(){
		public void run(){
			if (ConceptActivity.this.setAutoSpeed < 4001) {
				ConceptActivity.this.advance();
			}
		}
	}, setAutoSpeed);
}

	/**
	 * Checks choices A to D in order, so when two choices share the answer text the earlier button
	 * wins. No match returns null.
	 */
	public RadioButton checkCorrectRadioButton(String ansText) {
		RadioButton rb_correct;
		String choice_a = rb_choiceA.getText().toString();
		String choice_b = rb_choiceB.getText().toString();
		String choice_c = rb_choiceC.getText().toString();
		String choice_d = rb_choiceD.getText().toString();
		if (choice_a.equals(ansText)) {
			rb_correct = (RadioButton) findViewById(R.id.radio0);
		} else if (choice_b.equals(ansText)) {
			rb_correct = (RadioButton) findViewById(R.id.radio1);
		} else if (choice_c.equals(ansText)) {
			rb_correct = (RadioButton) findViewById(R.id.radio2);
		} else if (choice_d.equals(ansText)) {
			rb_correct = (RadioButton) findViewById(R.id.radio3);
		} else {
			rb_correct = null;
		}
		return rb_correct;
	}

	private void ifAlreadyAnswered(int qIndex) {
		// For answered questions all four go white, then the submitted button is painted with the
		// miss colour and the correct one with the hit colour. When they are the same button, the
		// second call wins and it shows as correct.
		if (alreadyAnswered[qIndex] == 1) {
			setRbBacgroundWhite();
			submittedBtn[qIndex].setBackgroundColor(Color
					.parseColor("#BEBE1818"));
			correctBtn[qIndex].setBackgroundColor(Color.parseColor("#bf2b580c"));
			tvQuestionNo.setBackgroundResource(R.drawable.circle_answered);
			setRbClickableFalse();
		} else {
			// Unanswered questions are unlocked and shown with the plain number badge.
			setRbClickableTrue();
			tvQuestionNo.setBackgroundResource(R.drawable.circle_que_no);
			setRbBacgroundWhite();
		}
	}

	public void markQuestion(View view) {
		try {
			// Only unanswered questions can be marked; taps on answered ones do nothing.
			if (alreadyAnswered[currentQuestionIndex] == 0) {
				if (marked[currentQuestionIndex] == 0) {
					marked[currentQuestionIndex] = 1;
					tTopArray[currentQuestionIndex].setBackgroundResource(R.drawable.circle_marked);
					tTopArray[currentQuestionIndex].setTextColor(Color.WHITE);
					tTopArray[currentQuestionIndex].setTypeface(null,Typeface.BOLD);
					tTopArray[currentQuestionIndex].startAnimation(getBlinkAnimation(1));
					Toast.makeText(this,"Question No. "+ (currentQuestionIndex + 1)+ " Marked to Ans Later",
							Toast.LENGTH_SHORT).show();
					// Marking moves on to the next question, while unmarking stays on this one.
					advance();
				} else {
					marked[currentQuestionIndex] = 0;
					tTopArray[currentQuestionIndex].setBackgroundResource(R.drawable.circle);
					tTopArray[currentQuestionIndex].setTextColor(Color.DKGRAY);
					tTopArray[currentQuestionIndex].setTypeface(null,Typeface.NORMAL);
					tTopArray[currentQuestionIndex].startAnimation(getBlinkAnimation(1));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			checkIfDataLoaded("Wait ... quiz data is loading\nPlease Check Internet Connection" +
					"\n1st Start may take time to load Quiz ");
		}
	}

	public void setBarQuestion(int theQuestion) {
		// Jumps straight to a question; ifAlreadyAnswered handles the colours and locking that
		// Next and Previous otherwise reset first.
		currentQuestionIndex = theQuestion;
		displayQuestion(currentQuestionIndex);
		ifAlreadyAnswered(currentQuestionIndex);
	}
	
	private void setRbClickableFalse() {
		rb_choiceA.setClickable(false);
		rb_choiceB.setClickable(false);
		rb_choiceC.setClickable(false);
		rb_choiceD.setClickable(false);
	}

	private void setRbClickableTrue() {
		rb_choiceA.setClickable(true);
		rb_choiceB.setClickable(true);
		rb_choiceC.setClickable(true);
		rb_choiceD.setClickable(true);
	}

	private void setRbBacgroundWhite() {
		rb_choiceA.setBackgroundColor(Color.parseColor("#ffffff"));
		rb_choiceB.setBackgroundColor(Color.parseColor("#ffffff"));
		rb_choiceC.setBackgroundColor(Color.parseColor("#ffffff"));
		rb_choiceD.setBackgroundColor(Color.parseColor("#ffffff"));
	}

	// to show result
	public void showResult(View v) {
		// The section location, captured time, score, counts, the four answer lists and the quiz
		// name and set go to the result screen as extras.
		Intent resultIntent = new Intent(this, ResultActivity.class);
		resultIntent.putExtra("Passed Name", getIntent().getStringExtra("Passed Name"));
		resultIntent.putExtra("ctime", ctime);

		Bundle b = new Bundle();
		b.putInt("score", intCurrentScore);
		b.putInt("totalQs", questions.size());
		b.putStringArrayList("myQueNoList", myQueNoList);
		b.putStringArrayList("myAnsList", myAnsList);
		b.putStringArrayList("myQuesList", myQuesList);
		b.putStringArrayList("myCorrectAnsList", myCorrectAnsList);
		// Same value as "totalQs", stored under a second key.
		b.putInt("size", questions.size());
		b.putString("Quiz Name", strQuizName);
		b.putString("Set No", strQuizNo);
		resultIntent.putExtras(b);
		startActivity(resultIntent);
		// Finishing means back from the results does not return here. The interstitial is shown
		// afterwards.
		finish();
		displayInterstitial();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_settings2:
			shareThisApp();
			return true;
		case R.id.action_settings:
			reportError(null);
			return true;
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void reportError(View v) {
		try {
			
		AlertDialog.Builder builder = new AlertDialog.Builder(ConceptActivity.this);
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_report_error, null);
		// Built from the current question, so questions has to be loaded; before that the get
		// throws and is caught below, and no dialog appears.
		final int queNo = currentQuestionIndex + 1;
		final String question = questions.get(currentQuestionIndex).getQuestionText();

		final TextView mTvQuizName = (TextView) view
				.findViewById(R.id.tvQuizName);
		final TextView mTvSectionName = (TextView) view
				.findViewById(R.id.tvSectionName);
		final TextView mTvSetNo = (TextView) view.findViewById(R.id.tvSetNo);
		final TextView mTvQueNo = (TextView) view.findViewById(R.id.tvQueNo);
		final TextView mTvQuestion = (TextView) view
				.findViewById(R.id.tvQuestion);

		final EditText mEtCorrectAns = (EditText) view.findViewById(R.id.etCorrectAns);
		final Button mBtnSubmitt = (Button) view.findViewById(R.id.btnSubmit);

		mTvQuizName.setText(":: REPORT ERROR ::" + "\n\n" + appName);
		mTvSectionName.setText("Section : " + strQuizName);
		mTvSetNo.setText(strQuizNo);
		mTvQueNo.setText("Question No.: " + String.valueOf(queNo));
		mTvQuestion.setText(question);

		mBtnSubmitt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				String submittedAns = mEtCorrectAns.getText().toString();
				// An empty answer only shows a toast and leaves the dialog open.
				if (!submittedAns.isEmpty()) {
					mBtnSubmitt.setText("Answer submitted");
					// The button is disabled and the field turned into a read-only notice, so the
					// same dialog cannot submit twice.
					mBtnSubmitt.setClickable(false);
					mEtCorrectAns.setText("Your Answer has been submitted."
							+ "\n" + "Press back button to go back" + "\n"
							+ "and Continue Quiz");
					mEtCorrectAns.setFocusable(false);
					// The email is not sent directly: showAlert2's OK button calls submitError
					// with this text.
					showAlert2("Just a minute :", "Please choose Email only",
							500, submittedAns);
				} else {
					Toast.makeText(ConceptActivity.this, "Please enter correct answer",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		builder.setView(view);
		builder.create().show();
	   } catch (Exception e) {
			e.printStackTrace();
		}
	}
		  	
	private void submitError(String submittedAns) {
		String question = questions.get(currentQuestionIndex).getQuestionText();
		EditText etCorrectAns = (EditText) qImageView.findViewById(R.id.etCorrectAns);
		// Mails the section, set, question number, question text and the user's answer through the
		// system chooser.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setData(Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_EMAIL,
				new String[] { "errors@quiz-feedback.example" });
		intent.putExtra(Intent.EXTRA_SUBJECT, "Error Report from "+appName+"App");
		intent.putExtra(Intent.EXTRA_TEXT, "App Name : " + appName + "\nSection : " + strQuizName + "\n"
				+ "Set : " + strQuizNo + "\n" + "Que No : "
				+ String.valueOf(currentQuestionIndex + 1) + "\n" +
				"Question : " + question + "\n\n" 
				+ "Submitted Ans : " + submittedAns);
		// The message/rfc822 type limits the chooser to apps that handle email messages.
		intent.setType("message/rfc822");
		startActivity(Intent.createChooser(intent, "Send Email"));

		Toast.makeText(
				this,
				"Thanks for your cooperation",
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void onClick(View v) {
		// the id of each top textview is its question number
		setBarQuestion(v.getId() - 1);
	}

	/**
	 * Each fade lasts 50 ms and reverses on repeat, so repeat n gives n + 1 passes. For example, 1
	 * fades out and back in over 100 ms, and 12 runs for 650 ms.
	 */
	public Animation getBlinkAnimation(int repeat) {
		Animation animation1 = new AlphaAnimation(1.0f, 0.0f); // Change alpha
																// from
																// fully
																// visible
																// to
																// invisible
		animation1.setDuration(50); // duration - 50 milliseconds
		animation1.setInterpolator(new LinearInterpolator()); // do not alter
																// animation
																// rate
		animation1.setRepeatCount(repeat); // Repeat animation the given times
		animation1.setRepeatMode(Animation.REVERSE); // Reverse animation at
														// the end so the
														// button will fade
														// back in
		return animation1;
	}

	public void checkIfDataLoaded(String text){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Cannot be dismissed by tapping outside; the "Ok" button closes it.
		builder.setMessage(text)
		.setCancelable(false)
		.setPositiveButton("", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		})
		.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	@Override
	public void onBackPressed() {
		// Reopens MainActivity in a cleared task, which removes this screen as well. super is not
		// called, so back does not simply finish this screen.
		Intent intent = new Intent(getApplicationContext(),MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	public void exit(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you sure you want to exit?")
		.setCancelable(false)
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Finishes, then ends the whole process.
				finish();
				System.exit(0);
			}
		})
		.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * y is the vertical offset in pixels from the top; x is fixed at 100 from the left. OK closes
	 * the dialog and then starts the email.
	 */
	private void showAlert2(String title, String message, int y, final String submittedAns) {
		AlertDialog alert2 = new AlertDialog.Builder(this).create();
		alert2.setTitle(title);
		alert2.setMessage(message);
		alert2.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						submitError(submittedAns);
					}
				});

		// Requested before show, as window features must be set before the content is created.
		alert2.requestWindowFeature(Window.FEATURE_NO_TITLE);

		WindowManager.LayoutParams wmlp = alert2.getWindow().getAttributes();
		alert2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		wmlp.gravity = Gravity.TOP | Gravity.LEFT;
		wmlp.x = 100; // x position
		wmlp.y = y; // y position
		alert2.show();
	}

	public void shareThisApp() {
		// Offers the plain-text promotion to any app that accepts shared text.
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		String text = "Install this Indian History Quiz app with more than 1500 Questions, Its very informative" +
				" https://play.google.com/store/apps/details?id=com.lorvebex.quizonfirebase";
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Excellent Quiz on Indian History");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
		startActivity(Intent.createChooser(sharingIntent, "Select your app to share by"));
	}

	public void setQuestionSpeed(View v) {
	}

	@Override
	protected void onDestroy() {
		// Removed at this screen's own location: the static reference may point to a newer screen's set.
		new Firebase(getIntent().getStringExtra("Passed Name")).removeEventListener(questionListener);
		super.onDestroy();
	}
}
