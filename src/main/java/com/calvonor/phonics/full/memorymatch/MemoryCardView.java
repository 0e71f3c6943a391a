/*
 * A memory card, with a ViewSwitcher holding two faces and a text label whose colour loops between
 * red and blue. flip shows the other face with slide animations and disables the switcher, so a
 * repeated flip does nothing until flipback enables it again. flipback shows the other face once
 * more and plays a woosh. disappear only runs the shrink animation, and the controller hides the
 * card afterwards. getLetter gives the display string, and getSound gives the Letter's sound.
 */
package com.calvonor.phonics.full.memorymatch;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.calvonor.phonics.full.Letter;
import com.calvonor.phonics.full.R;

public class MemoryCardView extends LinearLayout {
	/**
	 * Opaque ARGB colours, with alpha FF, between which the text colour swings.
	 */
	private static final int BLUE = 0xFF8080FF;
	private static final int RED = 0xFFFF8080;

	private final ViewSwitcher myCard;
	private final String letterString;
	private final Letter letter;
	private final Animation animIn;
	private final Animation animOut;
	private final Animation disappear;
	private final ValueAnimator colorAnim;
	
	/**
	 * Used by playSound to create its player.
	 */
	private Context context;

	public MemoryCardView(Context context, Letter letter, String letterString) {
		super(context);
		inflate(context, R.layout.view_memory_card, this);
		this.letter = letter;
		this.letterString = letterString;
		this.context = context;

		this.myCard = (ViewSwitcher) findViewById(R.id.cardHolder);

		TextView myLetterTv = (TextView) findViewById(R.id.memoryCardTv);
		myLetterTv.setText(letterString);

		// ArgbEvaluator blends each colour channel, so the text swings from red to blue and back
		// every 3 seconds, for as long as the card is on screen.
		colorAnim = ObjectAnimator.ofInt(myLetterTv, "textColor",
				new int[] { RED, BLUE });
		colorAnim.setDuration(3000);
		colorAnim.setEvaluator(new ArgbEvaluator());
		colorAnim.setRepeatCount(ValueAnimator.INFINITE);
		colorAnim.setRepeatMode(ValueAnimator.REVERSE);
		colorAnim.start();

		this.animIn = AnimationUtils.loadAnimation(context,
				android.R.anim.slide_in_left);
		this.animOut = AnimationUtils.loadAnimation(context,
				android.R.anim.slide_out_right);
		this.disappear = AnimationUtils.loadAnimation(context,
				R.anim.scale_down_and_disappear);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// cancel in onDetachedFromWindow leaves isStarted false, so the loop restarts when the
		// card is attached again.
		if (!colorAnim.isStarted()) {
			colorAnim.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the endless animator while the card is off the window.
		colorAnim.cancel();
	}

	/**
	 * Returns the text shown on the card, not the Letter. The controller compares cards with it,
	 * ignoring case.
	 */
	public String getLetter() {
		return letterString;
	}

	public void flip() {
		// Being enabled marks the card as face down, so only one flip goes through per turn.
		if (myCard.isEnabled()) {
			myCard.setInAnimation(animIn);
			myCard.setOutAnimation(animOut);
			myCard.showNext();
			myCard.setEnabled(false);
		}
	}

	public void flipback() {
		myCard.setEnabled(true);
		// showNext goes back to the first face. The slide animations set by flip are used again.
		myCard.showNext();
		playSound(R.raw.woosh);
	}


	public void disappear() {
		myCard.startAnimation(disappear);
	}

	public int getSound() {
		return letter.getLetterSound();
	}
	
	/**
	 * Makes a new player for each sound, using the stored context, and releases it when the sound
	 * ends.
	 */
	private void playSound(int sound) {
		MediaPlayer mp = MediaPlayer.create(context,
				sound);
		mp.start();
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
	}
}
