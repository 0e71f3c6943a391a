/*
 * Shows a menu of three buttons that choose which Memory Match game variant to play. When the view
 * is created, all three buttons slide in together. A tap scales the chosen button up and moves the
 * other two out. The tap also schedules a switch to a GameControllerFragment for the matching game
 * type about one second later, which gives the exit animations time to play.
 */
package com.calvonor.phonics.full.memorymatch;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.calvonor.phonics.full.Letter;
import com.calvonor.phonics.full.MainActivity;
import com.calvonor.phonics.full.R;

import java.util.List;

public class MemoryMatchMenuFragment extends Fragment {

    /**
     * Game type codes that startGame passes on to GameControllerFragment; each button maps to
     * exactly one of these three values.
     */
    public static final int GAMETYPE_JUST_SMALL_LETTERS = 1;
    public static final int GAMETYPE_JUST_BIG_LETTERS = 2;
    public static final int GAMETYPE_SMALL_AND_BIG_LETTER = 3;

    private List<Letter> alphabet;

    private Button smallGameButton;
    private Button bigGameButton;
    private Button smallAndBigGameButton;

    /**
     * The no-argument constructor below leaves alphabet null.
     */
    public MemoryMatchMenuFragment(List<Letter> alphabet) {
        this.alphabet = alphabet;
    }

    /**
     * Used when the system restores the menu.
     */
    public MemoryMatchMenuFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_memory_main, container, false);

        smallGameButton = (Button) rootView.findViewById(R.id.smallLetterGameBtn);
        bigGameButton = (Button) rootView.findViewById(R.id.bigLetterGameBtn);
        smallAndBigGameButton = (Button) rootView.findViewById(R.id.smallAndBigLetterGameBtn);

        // A single listener is shared by all three buttons, and it tells them apart by comparing
        // the clicked view with the stored fields.
        View.OnClickListener gameSelector = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Button clickedButton = (Button) v;
                if (clickedButton.equals(smallGameButton)) {
                    startGame(MemoryMatchMenuFragment.GAMETYPE_JUST_SMALL_LETTERS);
                    // startGame only posts a delayed task, so the animation below starts
                    // immediately and runs during that one-second delay.
                    animateUpAndOut(smallGameButton, bigGameButton, smallAndBigGameButton);
                } else if (clickedButton.equals(bigGameButton)) {
                    startGame(MemoryMatchMenuFragment.GAMETYPE_JUST_BIG_LETTERS);
                    animateUpAndOut(bigGameButton, smallGameButton, smallAndBigGameButton);
                } else if (clickedButton.equals(smallAndBigGameButton)) {
                    startGame(MemoryMatchMenuFragment.GAMETYPE_SMALL_AND_BIG_LETTER);
                    animateUpAndOut(smallAndBigGameButton, smallGameButton, bigGameButton);
                }
            }

            private void animateUpAndOut(Button buttonToScaleUp,
                                         Button buttonToMoveOut1, Button buttonToMoveOut2) {
                Animation scaleUpAndDisappear = AnimationUtils.loadAnimation(getActivity(), R.anim.missing_scale_up_and_disapear);
                buttonToScaleUp.startAnimation(scaleUpAndDisappear);

                // One Animation instance is shared by both outgoing buttons, so they move in step.
                Animation moveOut = AnimationUtils.loadAnimation(getActivity(), R.anim.missing_cloud_move_out);
                buttonToMoveOut1.startAnimation(moveOut);
                buttonToMoveOut2.startAnimation(moveOut);
            }
        };

        smallGameButton.setOnClickListener(gameSelector);
        bigGameButton.setOnClickListener(gameSelector);
        smallAndBigGameButton.setOnClickListener(gameSelector);

        // All three buttons share the same move-in animation, so they enter together.
        Animation moveIn = AnimationUtils.loadAnimation(getActivity(), R.anim.missing_cloud_move_in);
        smallGameButton.startAnimation(moveIn);
        bigGameButton.startAnimation(moveIn);
        smallAndBigGameButton.startAnimation(moveIn);

        return rootView;
    }

    private void startGame(final int gametype) {
        // The no-argument Handler uses the calling thread's looper, which is the UI thread here
        // because onClick runs on it.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Switch to the game after the delay, only if this menu is still shown
                if (MemoryMatchMenuFragment.this.isVisible()) {
                    ((MainActivity) getActivity()).showFragment(new GameControllerFragment(gametype));
                }
            }
        }, 1000);
    }
}
