package com.calvonor.phonics.full.fancycoverflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Cover flow: a horizontally scrolling gallery whose entries shrink and fade the further they
 * stand from its centre.
 */
public class FancyCoverFlow extends Gallery {
    private static final float MIN_SCALE = 0.6f;
    private static final float MIN_ALPHA = 0.5f;

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStaticTransformationsEnabled(true);
        setSpacing(0);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        float centre = getWidth() / 2f;
        float childCentre = child.getLeft() + child.getWidth() / 2f;
        // 0 at the centre, 1 from one entry's width away on.
        float offset = Math.min(1f, Math.abs(centre - childCentre) / Math.max(1, child.getWidth()));
        float scale = 1f - offset * (1f - MIN_SCALE);
        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);
        t.setAlpha(1f - offset * (1f - MIN_ALPHA));
        t.getMatrix().setScale(scale, scale, child.getWidth() / 2f, child.getHeight() / 2f);
        return true;
    }
}
