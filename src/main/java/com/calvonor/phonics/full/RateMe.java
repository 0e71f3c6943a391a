/*
 * Shows an image button asking for a rating, but only after a stored counter passes three. start
 * must be called with a context before anything else, because onClick and
 * displayIfThresholdReached both use that field. Tapping the visible badge opens the rating_site
 * string as a URL.
 */
package com.calvonor.phonics.full;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class RateMe extends ImageView implements View.OnClickListener {

    private static final int START_THRESHOLD = 3;
    private Context context;

    public RateMe(Context context) {
        super(context);
    }

    public RateMe(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RateMe(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    public void onClick(View v) {

        Uri uri = Uri.parse(context.getString(R.string.rating_site));
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(i);

    }


    public void start(Context context) {
        this.context = context;
        displayIfThresholdReached();
    }

    public void displayIfThresholdReached() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Reads "counter" with a default of 0. The test is strictly greater than 3, so a counter
        // of 3 keeps the badge hidden and 4 shows it.
        boolean show = prefs.getInt("counter", 0) > START_THRESHOLD;

        setVisibility(show ? VISIBLE : INVISIBLE);
        // When the badge is hidden, the listener is removed along with the visibility, so no tap
        // can open the rating page.
        setOnClickListener(show ? this : null);

        Animation floatingAnimation = AnimationUtils.loadAnimation(context, R.anim.floating);
        if (show) {
            startAnimation(floatingAnimation);
        }
    }
}
