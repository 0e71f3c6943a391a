package com.calvonor.phonics.full.memorymatch;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calvonor.phonics.full.Letter;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates one MemoryCardView per position, built from the letter and the string at that same
 * position.
 */
class GridViewAdapter extends BaseAdapter {
	private final Context context;
	private final List<Letter> lettersToBeUsed;
	private final ArrayList<String> letterStringsToBeUsed;
	private final int height;

	public GridViewAdapter(Context context, List<Letter> lettersToBeUsed,
			ArrayList<String> letterStringsToBeUsed) {
		this.context = context;
		this.lettersToBeUsed = lettersToBeUsed;
		this.letterStringsToBeUsed = letterStringsToBeUsed;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		this.height = metrics.heightPixels;
	}

	@Override
	public int getCount() {
		return lettersToBeUsed.size();
	}

	@Override
	public Object getItem(int position) {
		return lettersToBeUsed.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is returned unchanged and keeps the card it was created for.
        if (convertView == null) {

		convertView = new MemoryCardView(context, 
				lettersToBeUsed.get(position),
				letterStringsToBeUsed.get(position));
			// About 3.75 cards fit the screen height; for example, 1920 / 3.75 = 512 pixels. Only
			// newly created cards get this minimum.
			convertView.setMinimumHeight((int) (height / 3.75));
		}
		   return convertView;
	}
}
