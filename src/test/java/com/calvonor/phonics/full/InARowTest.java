package com.calvonor.phonics.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class InARowTest extends AppHarness {
    private static final int[] CLOUDS = {R.id.missingCloud1, R.id.missingCloud2, R.id.missingCloud3, R.id.missingCloud4, R.id.missingCloud5};
    private static final int[] ANSWERS = {R.id.missingAnswerBtn1, R.id.missingAnswerBtn2, R.id.missingAnswerBtn3, R.id.missingAnswerBtn4};
    private View page;

    private String cloud(int i) {
        return ((TextView) page.findViewById(CLOUDS[i])).getText().toString();
    }

    /** The "?" cloud, checking that the others hold the letters around it in a row. */
    private int questionCloud() {
        int question = -1;
        for (int i = 0; i < CLOUDS.length; i++) {
            if (cloud(i).equals("?")) {
                question = i;
            }
        }
        int first = question == 0 ? cloud(1).charAt(0) - 1 : cloud(0).charAt(0);
        for (int i = 0; i < CLOUDS.length; i++) {
            assertEquals(i == question ? "?" : "" + (char) (first + i), cloud(i));
        }
        return question;
    }

    private String missing() {
        int question = questionCloud();
        return "" + (char) (question == 0 ? cloud(1).charAt(0) - 1 : cloud(question - 1).charAt(0) + 1);
    }

    /** The enabled answer button that shows the missing letter, or one that doesn't. */
    private Button answer(boolean right) {
        String missing = missing();
        for (int id : ANSWERS) {
            Button button = (Button) page.findViewById(id);
            if (button.isEnabled() && button.getText().toString().equals(missing) == right) {
                return button;
            }
        }
        throw new AssertionError("no " + right + " answer for " + missing);
    }

    private int score() {
        return Integer.parseInt(((TextView) page.findViewById(R.id.scoreBoard)).getText().toString().replace("Score : ", ""));
    }

    /** Opens In a row and answers ten questions right; the last congratulations are then on screen. */
    private MainActivity answerTenRight() {
        MainActivity activity = start();
        page = open(activity, 2).getView();
        for (int question = 1; question <= 10; question++) {
            int row = questionCloud();
            String missing = missing();
            int score = score();
            answer(true).performClick();
            assertEquals(missing, cloud(row));
            assertTrue(score() > score);
            idle(question < 10 ? 2500 : 500);
        }
        return activity;
    }

    @Test
    public void tenRightAnswersInARowWin() {
        MainActivity activity = answerTenRight();
        idle(2000);
        assertEquals("Well done you finished the game", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity) instanceof PlaceholderFragment);

        // A game left during its last congratulations ends there.
        activity = answerTenRight();
        activity.getSupportFragmentManager().popBackStackImmediate();
        idle(2000);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void aRowCanEndWithTheLastLetter() {
        MainActivity activity = start();
        activity.showFragment(new InARowFragment(activity.createLetterList().subList(21, 26)));
        idle(1000);
        page = shown(activity).getView();
        assertTrue(cloud(4).equals("z") || missing().equals("z"));
    }

    @Test
    public void aWrongAnswerIsDisabledAndCostsTenPointsOfTheTimeLeft() {
        MainActivity activity = start();
        // The question came up a second ago, in open: 12 s to answer, a point for each 100 ms left.
        page = open(activity, 2).getView();
        idle(1000);
        Button wrong = answer(false);
        wrong.performClick();
        assertFalse(wrong.isEnabled());
        assertTrue(played().contains("marimba"));
        idle(100);
        answer(true).performClick();
        assertEquals((12000 - 2100 - 1000) / 100, score());

        // The penalty counts for its own question alone, which comes up after 1.2 s of congratulations.
        idle(2500);
        answer(true).performClick();
        assertEquals((12000 - 1300) / 100, score() - 89, 1);
    }
}
