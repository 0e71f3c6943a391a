/*
 * Supplies the five labelled sign posts of the home cover flow, read by position from one fixed
 * array, with the position itself as item id. Each view is a white-lettered square TextView whose
 * side is the size given at construction.
 */
package com.calvonor.phonics.full;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

/**
 * The home screen's cover flow entries, in the order of PlaceholderFragment's position constants,
 * each a square sign post of the given size with its name on it.
 */
public class FancyCoverFlowSampleAdapter extends BaseAdapter {
    /**
     * getCount and getItem read this array directly, so any label added here becomes a new
     * cover-flow entry.
     */
    private static final String[] ENTRIES = {"Learn ABC", "Recite ABC", "In a row", "Memory", "Numbers"};
    private final int size;

    public FancyCoverFlowSampleAdapter(int size) {
        this.size = size;
    }

    @Override
    public int getCount() {
        return ENTRIES.length;
    }

    @Override
    public Object getItem(int position) {
        return ENTRIES[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view keeps the styling it was built with, and only its text is reset below.
        // The cast assumes every convertView is a TextView made by this method.
        TextView signPost = (TextView) convertView;
        if (signPost == null) {
            signPost = new TextView(parent.getContext());
            // Gallery.LayoutParams are used because the parent is a Gallery; the one size serves
            // as both width and height.
            signPost.setLayoutParams(new Gallery.LayoutParams(size, size));
            signPost.setBackgroundResource(R.drawable.sign_post);
            signPost.setGravity(Gravity.CENTER);
            signPost.setTextColor(Color.WHITE);
            signPost.setTextSize(24);
        }
        signPost.setText(ENTRIES[position]);
        return signPost;
    }
}
