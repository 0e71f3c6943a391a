/*
 * Runs the recite game. The letters appear in a shuffled grid, and the child must tap them in
 * index order, starting at 1. A correct tap plays the letter's sound, shrinks the letter, fades it
 * to grey and disables it. A wrong tap shakes the view and plays a marimba sound. Five seconds
 * after each correct tap, the next expected letter shakes as a hint. After 26 correct taps the
 * grid fades out and MainActivity.celebrateWin runs.
 */
package com.calvonor.phonics.full;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class ReciteFragment extends Fragment {

    private List<Letter> letters;

    /**
     * The adapter shuffles this list in place, so the caller's list is reordered as well.
     */
    public ReciteFragment(List<Letter> letters) {
        this.letters = letters;
    }

    /**
     * Used when the system restores the screen: the game starts again with the activity's letters.
     */
    public ReciteFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Covers the no-argument constructor, where no list was passed in.
        if (letters == null) {
            letters = ((MainActivity) getActivity()).createLetterList();
        }

        View rootView = inflater.inflate(R.layout.fragment_reciete, container, false);
        Animation fadeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade);
        rootView.startAnimation(fadeAnimation);

        GridView gridView = (GridView) rootView.findViewById(R.id.numberGridView);
        GridViewAdapter adapter = new GridViewAdapter(rootView, letters);

        gridView.setAdapter(adapter);


        return rootView;
    }

    /**
     * Both adapter and click handler for the grid. It keeps the expected index and the pending
     * hint timer.
     */
    private class GridViewAdapter extends BaseAdapter implements View.OnClickListener {
        private View rootView;

        public GridViewAdapter(View rootView,
                               List<Letter> letters) {
            this.rootView = rootView;
            this.letters = letters;
            // The grid order comes from this shuffle. The letters' indices are unchanged, and they
            // still set the order the child must follow.
            Collections.shuffle(letters);
            this.hint = AnimationUtils.loadAnimation(getActivity(), R.anim.shaking);
            delayer = new Handler();
        }


        private Animation hint;
        /**
         * Milliseconds the hint waits after it is scheduled.
         */
        private final int HINT_DISPLAY_DELAY = 5000;
        private Handler delayer;
        private List<Letter> letters = new ArrayList<Letter>();

        @Override
        public int getCount() {
            return letters.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The position indexes the shuffled list, so a cell shows whichever letter the shuffle
            // put there.
            Letter gridLetter = letters.get(position);

            if (convertView == null) {

                final LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.grid_item, null);

            }

            TextView gridTV = (TextView) convertView.findViewById(R.id.GridTV);

            gridTV.setText(gridLetter.getLowerCase());


            // nextInt(255) gives 0 to 254 for each channel. A new colour is picked every time a
            // cell is bound, so a cell that is re-bound changes colour.
            gridTV.setTextColor(Color.rgb(new Random().nextInt(255), new Random().nextInt(255), new Random().nextInt(255)));
            gridTV.setOnClickListener(this);
            // Stores the TextView on the Letter, so onClick and the hint can find a letter's cell
            // by its index.
            gridLetter.setContainer(gridTV);

            // Show hint for the first letter
            if (gridLetter.getIndex() == 1) {
                showHint();
            }
            return convertView;
        }


        /**
         * Index of the letter that must be tapped next. It starts at 1 and rises by one for each
         * correct tap.
         */
        private int currentLetterIndex = 1;

        @Override
        public void onClick(View v) {
            TextView tv = (TextView) v;
            String touchedLetter = tv.getText().toString();
            Letter letterToBeTouched = null;
            for (final Letter letter : letters) {

                // The grid shows lowercase text, but uppercase is matched too. A text match only
                // counts when the letter's index is also the expected one.
                boolean lowercaseLetterMatches = touchedLetter.equals(letter.getLowerCase());
                boolean uppercaseLetterMatches = touchedLetter.equals(letter.getUpperCase());

                if ((lowercaseLetterMatches || uppercaseLetterMatches) && currentLetterIndex == letter.getIndex()) {
                    letterToBeTouched = letter;

                    playSound(letterToBeTouched.getLetterSound());
                    Animation disappearAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_down_and_disappear);

                    TextView letterToDisappear = (TextView) letterToBeTouched.getContainer();


                    letterToDisappear.startAnimation(disappearAnimation);
                    // Animates textColor from the current colour to darker_gray over 400 ms, while
                    // the shrink animation runs.
                    ObjectAnimator colorFade = ObjectAnimator.ofObject(letterToDisappear, "textColor", new ArgbEvaluator(), letterToDisappear.getCurrentTextColor(), getResources().getColor(android.R.color.darker_gray));
                    colorFade.setDuration(400);
                    colorFade.start();

                    // Removes the listener so that a letter already tapped cannot be counted
                    // again.
                    letterToDisappear.setOnClickListener(null);

                    currentLetterIndex++;
                    // Restarts the five-second hint for the new expected letter.
                    showHint();

                    break;
                }

            }

            // wrong move
            if (letterToBeTouched == null) {
                Animation wrongAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.recite_wrong_shake);
                v.startAnimation(wrongAnimation);
                playSound(R.raw.marimba);
            }

            //Win condition
            if (currentLetterIndex == 27) {
                // Starting at 1, currentLetterIndex equals 27 only after 26 correct taps.
                Animation disappearAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
                rootView.startAnimation(disappearAnimation);

                ((MainActivity) getActivity()).celebrateWin();
            }

        }


        /**
         * Clears messages with code 0 from this handler before posting a new hint. When the hint
         * runs, it reads currentLetterIndex at that moment, not the value from when it was posted.
         */
        private void showHint() {
            delayer.removeMessages(0);
            delayer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (Letter letter : letters) {
                        if (letter.getIndex() == currentLetterIndex) {
                            TextView nextLetterToTouch = (TextView) letter.getContainer();

                                nextLetterToTouch.startAnimation(hint);
                        }
                    }

                }
            }, HINT_DISPLAY_DELAY);


        }

        /**
         * Makes a new player for each sound and releases it on completion.
         */
        private void playSound(int sound) {
            MediaPlayer mp = MediaPlayer.create(getActivity(), sound);
            mp.start();
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
        }
    }
}
