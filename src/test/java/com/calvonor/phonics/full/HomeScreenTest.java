package com.calvonor.phonics.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvonor.phonics.full.fancycoverflow.FancyCoverFlow;
import com.calvonor.phonics.full.memorymatch.MemoryMatchMenuFragment;

import org.junit.Test;

public class HomeScreenTest extends AppHarness {

    @Test
    public void startShowsHomeScreenOverAFillingSkyAndEachEntryOpensItsScreen() {
        MainActivity activity = start();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("counter", 0));
        assertTrue(shown(activity) instanceof PlaceholderFragment);

        FancyCoverFlow coverFlow = (FancyCoverFlow) activity.findViewById(R.id.fancyCoverFlow);
        String[] words = {"Learn ABC", "Recite ABC", "In a row", "Memory", "Numbers"};
        assertEquals(words.length, coverFlow.getCount());
        for (int i = 0; i < words.length; i++) {
            assertEquals(words[i], ((TextView) coverFlow.getAdapter().getView(i, null, coverFlow)).getText());
        }

        RelativeLayout sky = (RelativeLayout) activity.findViewById(R.id.skyRL);
        idle(30000);
        assertTrue(sky.getChildCount() >= 3);

        Class<?>[] screens = {AlphabetGridFragment.class, ReciteFragment.class, InARowFragment.class, MemoryMatchMenuFragment.class};
        for (int i = 0; i < screens.length; i++) {
            assertEquals(screens[i], open(activity, i).getClass());
            assertEquals("touchwood", played().get(0));
            activity.getSupportFragmentManager().popBackStackImmediate();
        }
        open(activity, 4);
        assertNotNull(shadowOf(activity).getNextStartedActivity());

        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(start()).getInt("counter", 0));
    }
}
