/*
 * Shows one letter of a list at a time and lets the child step to a neighbouring letter with
 * labelled previous and next buttons or a horizontal swipe. Each move goes through
 * setCurrentLetter, which locks navigation, updates the letter and button labels, plays the
 * letter's sound and fades the letter in. When the fade ends, two different random words for the
 * letter are drawn and the left one slides in after a delay. The end of the left slide-in starts
 * the right word, and the end of the right slide-in unlocks navigation. The position, the chosen
 * words and both slide-in animations are fields shared by these steps and the click handlers.
 */
package com.calvonor.phonics.full;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import java.util.List;
import java.util.Random;

/**
 * Listens to the two slide-in animations, whose end callbacks chain the left word, the right word
 * and the unlocking of navigation.
 */
public class AlphabetPracticeFragment extends Fragment implements Animation.AnimationListener {
	private List<Letter> alphabet;
	private TextView letterTv;

	private ImageView leftLetterImage;
	private TextView leftLetterText;
	private ImageView rightLetterImage;
	private TextView rightLetterText;
	private View rootView;
	private View.OnClickListener previousNextListener;

	/**
	 * Index into alphabet of the shown letter, kept within 0 to size-1 by the disabled end buttons
	 * and the end checks in onFling.
	 */
	private int currentLetterPosition = 0;
	private Letter currentLetter;
	private Button nextLetterBtn;
	private Button previousLetterBtn;
	private Animation slideInLeft;
	private Animation slideInRight;
	private GestureDetector gestureDetector;
	private View.OnTouchListener gestureListener;

	public AlphabetPracticeFragment(int position, List<Letter> letters) {
		this.alphabet = letters;
		currentLetterPosition = position;
	}

	/**
	 * Used when the system restores the page: the letters then come from the activity and the
	 * position from the saved state.
	 */
	public AlphabetPracticeFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A null list means the no-argument constructor was used, so the index comes from the
		// "position" key written in onSaveInstanceState.
		if (alphabet == null) {
			alphabet = ((MainActivity) getActivity()).createLetterList();
			currentLetterPosition = savedInstanceState.getInt("position");
		}

		rootView = inflater.inflate(R.layout.fragment_alphabet_practice,
				container, false);

		letterTv = (TextView) rootView.findViewById(R.id.alphabetLetterTv);
		letterTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Replays the letter's sound; this click listener stays in place while navigation
				// is locked.
				playSound(currentLetter.getLetterSound());
			}
		});

		nextLetterBtn = (Button) rootView.findViewById(R.id.nextLetterBtn);
		previousLetterBtn = (Button) rootView
				.findViewById(R.id.previousLetterBtn);
		previousNextListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playSound(R.raw.touchwood);

				Button clickedBtn = (Button) v;
				AnimatorSet scaleUpAndDown = (AnimatorSet) AnimatorInflater
						.loadAnimator(getActivity(),
								R.animator.alphabet_word_up_down);
				scaleUpAndDown.setTarget(clickedBtn);
				scaleUpAndDown.start();

				// Next moves +1 and previous -1; the end buttons are disabled, so the index cannot
				// leave the list.
				setCurrentLetter(clickedBtn == nextLetterBtn ? +1 : -1);
				// Old words slide out while the new letter fades in.
				removeOldWords();
			}
		};

		gestureDetector = new GestureDetector(getActivity(),
				new MyGestureDetector());
		gestureListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The letter's own press goes on to its click, unless the touch swiped to another
				// letter.
				int shownPosition = currentLetterPosition;
				// The position is read before the detector runs because a fling calls
				// setCurrentLetter inside onTouchEvent and onFling returns false; a changed
				// position is how a swipe is noticed. Example: 3 before, 4 after a left swipe, so
				// the touch is consumed even on the letter.
				return gestureDetector.onTouchEvent(event) && v != letterTv
						|| shownPosition != currentLetterPosition;
			}
		};

		View.OnClickListener wordClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// leftWord and rightWord stay null until the first fade-in ends, so a tap before
				// then throws; it is logged with the shown letter instead of crashing.
				try {
					if ((v == leftLetterText) || (v == leftLetterImage)) {
						playSound(leftWord.getSound());
						animate(leftLetterText, leftLetterImage);
					} else {
						if ((v == rightLetterText) || (v == rightLetterImage)) {
							playSound(rightWord.getSound());
							animate(rightLetterText, rightLetterImage);
						}
					}
				} catch (NullPointerException e) {
					Crashlytics.logException(new Throwable("Sound Exception : "
							+ letterTv.getText()));
				}
			}

			// Text and picture get different scale animators.
			private void animate(TextView letterText, ImageView letterImage) {
				AnimatorSet scaleUpAndDown = (AnimatorSet) AnimatorInflater
						.loadAnimator(getActivity(),
								R.animator.missing_question_up_down);
				scaleUpAndDown.setTarget(letterText);
				scaleUpAndDown.start();

				AnimatorSet scalePicUpAndDown = (AnimatorSet) AnimatorInflater
						.loadAnimator(getActivity(),
								R.animator.alphabet_word_up_down);
				scalePicUpAndDown.setTarget(letterImage);
				scalePicUpAndDown.start();
			}
		};

		leftLetterText = (TextView) rootView.findViewById(R.id.leftLetterText);
		// Word texts stay hidden until showNewWord makes them visible.
		leftLetterText.setVisibility(View.INVISIBLE);
		leftLetterText.setOnClickListener(wordClickListener);
		leftLetterImage = (ImageView) rootView.findViewById(R.id.leftImageView);
		leftLetterImage.setOnClickListener(wordClickListener);
		rightLetterText = (TextView) rootView
				.findViewById(R.id.rightLetterText);
		rightLetterText.setVisibility(View.INVISIBLE);
		rightLetterText.setOnClickListener(wordClickListener);
		rightLetterImage = (ImageView) rootView
				.findViewById(R.id.rightImageView);
		rightLetterImage.setOnClickListener(wordClickListener);

		AnimatorSet slideUpNextBtn = (AnimatorSet) AnimatorInflater
				.loadAnimator(getActivity(),
						R.animator.alphabet_signpost_btn_up);
		slideUpNextBtn.setTarget(nextLetterBtn);
		slideUpNextBtn.start();

		AnimatorSet slideUpPreviousBtn = (AnimatorSet) AnimatorInflater
				.loadAnimator(getActivity(),
						R.animator.alphabet_signpost_btn_up);
		slideUpPreviousBtn.setTarget(previousLetterBtn);
		slideUpPreviousBtn.start();

		enableNavigation();

		// An increment of 0 shows the starting index and locks navigation again until the first
		// pair of words has slid in.
		setCurrentLetter(0);

		// Assigned after setCurrentLetter(0); they are first used when the fade-in animator ends,
		// after this method returns.
		slideInLeft = AnimationUtils.loadAnimation(getActivity(),
				R.anim.alphabet_slide_in_left);
		slideInLeft.setAnimationListener(this);

		slideInRight = AnimationUtils.loadAnimation(getActivity(),
				R.anim.alphabet_slide_in_right);
		slideInRight.setAnimationListener(this);

		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back under the same key in onCreateView.
		outState.putInt("position", currentLetterPosition);
	}

	private void setCurrentLetter(int increment) {

		disableNavigation();

		// Labels are blanked first so a button at an end keeps " ", e.g. previous at index 0.
		nextLetterBtn.setText(" ");
		previousLetterBtn.setText(" ");

		currentLetterPosition += increment;

		// Throws if the index is out of range; callers keep it within the list.
		currentLetter = alphabet.get(currentLetterPosition);
		letterTv.setText(currentLetter.getUpperCase()
				+ currentLetter.getLowerCase());
		playSound(currentLetter.getLetterSound());

		if (currentLetterPosition != 0) {
			Letter previousLetter = alphabet.get(currentLetterPosition - 1);
			previousLetterBtn.setText(previousLetter.getUpperCase()
					+ previousLetter.getLowerCase());
		}

		if (currentLetterPosition != (alphabet.size() - 1)) {
			Letter nextLetter = alphabet.get(currentLetterPosition + 1);
			nextLetterBtn.setText(nextLetter.getUpperCase()
					+ nextLetter.getLowerCase());
		}

		previousLetterBtn.setEnabled(currentLetterPosition != 0);
		nextLetterBtn.setEnabled(currentLetterPosition != alphabet.size() - 1);

		AnimatorSet fadeInLetter = (AnimatorSet) AnimatorInflater.loadAnimator(
				getActivity(), R.animator.alphabet_letter_scale_fade_in);
		fadeInLetter.setTarget(letterTv);
		fadeInLetter.start();

		// Words appear only after the fade finishes, so the letter is shown first.
		fadeInLetter.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				showNewWords(currentLetter);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
	}

	private void showNewWords(Letter currentLetter) {
		leftWord = getAWord(currentLetter);

		// Redraws until the right word is a different object from the left, so both sides never
		// show the same entry.
		do {
			rightWord = getAWord(currentLetter);
		} while (rightWord == leftWord);

		// Only the left word starts here; the right one follows from onAnimationEnd.
		if (isVisible()) {
			showNewWord(leftWord, leftLetterImage, leftLetterText, slideInLeft);
		}
	}

	private Word leftWord;
	private Word rightWord;

	// Picks a random word from the list of words for the given letter.
	private Word getAWord(Letter currentLetter) {
		int numAvailableWords = currentLetter.getWords().size();
		Random rand = new Random();
		// nextInt needs a positive bound and throws for a letter with no words; with 3 words the
		// index is 0, 1 or 2.
		int randomWord = rand.nextInt(numAvailableWords);
		return currentLetter.getWords().get(randomWord);
	}

	private void showNewWord(final Word wordData, final ImageView wordImg,
			final TextView wordTv, final Animation animation) {
		Handler handler = new Handler();
		// Runs after 750 ms; isAdded guards the case where the fragment was removed meanwhile and
		// getResources would fail.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (AlphabetPracticeFragment.this.isAdded()) {
					wordTv.setText(wordData.getWord());
					wordImg.setImageDrawable(getResources().getDrawable(
							wordData.getDrawable()));
					playSound(wordData.getSound());
					wordTv.setVisibility(View.VISIBLE);
					// Both views share this animation instance, whose end callback drives the next
					// step.
					wordTv.startAnimation(animation);
					wordImg.startAnimation(animation);
				}
			}
		}, 750);
	}

	private void removeOldWords() {
		removeOldWord(leftLetterImage, leftLetterText,
				R.anim.alphabet_slide_out_left);
		removeOldWord(rightLetterImage, rightLetterText,
				R.anim.alphabet_slide_out_right);
	}

	private void removeOldWord(ImageView wordImg, TextView wordTv, int animation) {
		// A new Animation is loaded for each side and shared by its text and image.
		Animation slideOut = AnimationUtils.loadAnimation(getActivity(),
				animation);
		wordTv.startAnimation(slideOut);
		wordImg.startAnimation(slideOut);
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Left slide-in done starts the right word; right slide-in done reopens navigation.
		if (animation == slideInLeft) {
			showNewWord(rightWord, rightLetterImage, rightLetterText,
					slideInRight);
		} else if (animation == slideInRight) {
			enableNavigation();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * Removes swipe and button listeners so no second move starts mid-sequence; the letter's click
	 * listener for its sound stays.
	 */
	private void disableNavigation() {
		rootView.setOnTouchListener(null);
		letterTv.setOnTouchListener(null);
		previousLetterBtn.setOnClickListener(null);
		nextLetterBtn.setOnClickListener(null);
	}

	private void enableNavigation() {
		nextLetterBtn.setOnClickListener(previousNextListener);
		previousLetterBtn.setOnClickListener(previousNextListener);
		rootView.setOnTouchListener(gestureListener);
		letterTv.setOnTouchListener(gestureListener);
	}

	private void playSound(Integer sound) {
		// Takes a raw resource id; each player is released on completion, so it lives only while
		// its sound plays.
		MediaPlayer mp = MediaPlayer.create(getActivity(), sound);
		mp.start();
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
	}

	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Distances are in pixels and velocity in pixels per second, as GestureDetector reports
		 * them.
		 */
		private static final int SWIPE_MIN_DISTANCE = 120;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;
		private static final int SWIPE_MAX_OFF_PATH = 250;

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true on the down event keeps the detector tracking the gesture so a fling
			// can be reported.
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent ev) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				// A drift of more than 250 pixels vertically is not treated as a horizontal swipe.
				if ((Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)) {
					return false;
				} else {
					// Example: a fling from x=400 to x=250 covers 150 > 120, so at over 200 px/s
					// it moves to the next letter.
					if ((e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE)
							&& (Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)) {
						// Swipe left
						if (currentLetterPosition != (alphabet.size() - 1)) {
							setCurrentLetter(+1);
							removeOldWords();
						}
					} else if ((e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE)
							&& (Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)) {
						// Swipe right
						if (currentLetterPosition != 0) {
							setCurrentLetter(-1);
							removeOldWords();
						}
					}
				}
			} catch (Exception e) {
				// Not interested
			}
			// Always false; onTouch detects the swipe through the changed position instead.
			return false;
		}
	}
}
