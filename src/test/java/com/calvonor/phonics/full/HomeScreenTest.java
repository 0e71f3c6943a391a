/*
 * Drives the home screen through the harness: a fresh launch, the cover flow's labels and the
 * screen each entry opens, the animated sky, recreation of every screen from saved state, the
 * Numbers entry's choice between launching an app and its store page, and the rate-me prompt's
 * dependence on the number of starts. The launch count lives in the default shared preferences
 * under "counter". It reads 1 after a test's first start() and 2 after its second.
 */
package com.calvonor.phonics.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvonor.phonics.full.fancycoverflow.FancyCoverFlow;
import com.calvonor.phonics.full.memorymatch.MemoryCardView;
import com.calvonor.phonics.full.memorymatch.MemoryMatchMenuFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;

public class HomeScreenTest extends AppHarness {

    @Test
    public void startShowsHomeScreenOverAFillingSkyAndEachEntryOpensItsScreen() {
        MainActivity activity = start();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // The same check at the end of this test expects 2 after a second start().
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("counter", 0));
        assertTrue(shown(activity) instanceof PlaceholderFragment);

        FancyCoverFlow coverFlow = (FancyCoverFlow) activity.findViewById(R.id.fancyCoverFlow);
        String[] words = {"Learn ABC", "Recite ABC", "In a row", "Memory", "Numbers"};
        assertEquals(words.length, coverFlow.getCount());
        for (int i = 0; i < words.length; i++) {
            // Passing null as convertView makes the adapter build a fresh sign post, so the label
            // comes from the adapter and not from whatever the gallery laid out.
            assertEquals(words[i], ((TextView) coverFlow.getAdapter().getView(i, null, coverFlow)).getText());
        }

        assertNotNull(activity.findViewById(R.id.sunImage).getAnimation());
        RelativeLayout sky = (RelativeLayout) activity.findViewById(R.id.skyRL);
        // After 30 s of frames, the sky holds at least three children in all, counting the scenery
        // it starts with and the objects it added.
        idle(30000);
        assertTrue(sky.getChildCount() >= 3);

        // Entry 4, Numbers, is left out because it starts another activity rather than showing a
        // fragment; a separate test covers it.
        Class<?>[] screens = {AlphabetGridFragment.class, ReciteFragment.class, InARowFragment.class, MemoryMatchMenuFragment.class};
        for (int i = 0; i < screens.length; i++) {
            assertEquals(screens[i], open(activity, i).getClass());
            // Every entry's tap plays "touchwood" first. played() also clears the record, so the
            // next entry is checked against its own sounds only.
            assertEquals("touchwood", played().get(0));
            // Going back to the home screen before the next tap means every open() starts from the
            // cover flow.
            activity.getSupportFragmentManager().popBackStackImmediate();
        }

        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(start()).getInt("counter", 0));
    }

    @Test
    public void skyObjectsLeaveOnceAcrossAndStopComingWithTheActivity() {
        RelativeLayout sky = (RelativeLayout) start().findViewById(R.id.skyRL);
        // Children present right after start are the fixed scenery; any child added later is a
        // moving sky object.
        int fixed = sky.getChildCount();
        // The first cloud comes within 8 s and is across within 45 s more.
        idle(8000);
        View cloud = sky.getChildAt(fixed);
        idle(45000);
        assertNull(cloud.getParent());

        // The sky view is still held after the activity is destroyed. With 60 s passing, no new
        // child may appear and none of the moved ones may remain.
        launched.pause().stop().destroy();
        idle(60000);
        assertEquals(fixed, sky.getChildCount());
    }

    @Test
    public void everyScreenComesBackWhenTheActivityIsRecreated() {
        MainActivity activity = start();
        // Position 2 opens "Cc". Recreating while its practice page is shown checks that the page
        // and the grid under it on the back stack both come back.
        GridView grid = (GridView) open(activity, 0).getView().findViewById(R.id.numberGridView);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        idle(4000);
        activity = recreate();
        assertEquals("Cc", ((TextView) activity.findViewById(R.id.alphabetLetterTv)).getText().toString());
        activity.getSupportFragmentManager().popBackStackImmediate();
        // The grid rebuilt by the system got its 26 letters from the activity, since the
        // constructor's list is not restored.
        assertEquals(26, ((GridView) activity.findViewById(R.id.numberGridView)).getCount());
        activity.getSupportFragmentManager().popBackStackImmediate();

        // Cover-flow entries 1 to 3 in order; i + 1 skips Learn ABC, which is checked above.
        Class<?>[] screens = {ReciteFragment.class, InARowFragment.class, MemoryMatchMenuFragment.class};
        for (int i = 0; i < screens.length; i++) {
            open(activity, i + 1);
            activity = recreate();
            assertEquals(screens[i], shown(activity).getClass());
            assertNotNull(shown(activity).getView());
            // The last screen, the memory menu, stays up so that its big-letter button can be
            // pressed after the loop.
            if (i < screens.length - 1) {
                activity.getSupportFragmentManager().popBackStackImmediate();
            }
        }
        activity.findViewById(R.id.bigLetterGameBtn).performClick();
        idle(1100);
        // 1.1 s after the press, the dealt board is up, and it has to survive recreation with
        // upper-case cards.
        activity = recreate();
        GridView board = (GridView) activity.findViewById(R.id.gameBoard);
        assertTrue(((MemoryCardView) board.getChildAt(0)).getLetter().matches("[A-Z]"));
    }

    @Test
    public void numbersOpensTheInstalledAppElseItsStorePage() {
        MainActivity activity = start();
        open(activity, 4);
        // No app of that package is registered yet, so the entry falls back to the market page.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.calvonor.numbers.lite", store.getDataString());

        ComponentName numbers = new ComponentName("com.calvonor.numbers.lite", "com.calvonor.numbers.lite.MainActivity");
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        // A launcher activity registered for the package lets the second tap start that app
        // directly.
        packageManager.addActivityIfNotPresent(numbers);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(numbers, launcher);
        open(activity, 4);
        assertEquals(numbers, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void rateMeShowsFromTheFourthStartAndOpensTheRatingSite() {
        // For each of the first three starts, the prompt stays invisible and performClick reports
        // that no click listener ran.
        for (int starts = 1; starts <= 3; starts++) {
            RateMe hidden = (RateMe) start().findViewById(R.id.rateMe);
            assertEquals(View.INVISIBLE, hidden.getVisibility());
            assertFalse(hidden.performClick());
        }
        MainActivity activity = start();
        RateMe rateMe = (RateMe) activity.findViewById(R.id.rateMe);
        assertEquals(View.VISIBLE, rateMe.getVisibility());
        assertTrue(rateMe.performClick());
        Intent rating = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rating.getAction());
        assertEquals(activity.getString(R.string.rating_site), rating.getDataString());
    }
}
