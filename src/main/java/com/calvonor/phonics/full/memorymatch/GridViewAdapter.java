/*
 * Feeds the memory board. Each position gets one MemoryCardView, which is created the first time
 * the grid asks for it and then kept in an array. The card is built from the Letter and the
 * display string at the same index, which the controller's shared shuffle keeps paired. Because
 * the same card object is returned every time, a card's flip, animation and visibility state
 * survive scrolling and re-layout.
 */
package com.calvonor.phonics.full.memorymatch;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calvonor.phonics.full.Letter;

import java.util.ArrayList;
import java.util.List;

class GridViewAdapter extends BaseAdapter {
	private final Context context;
	private final List<Letter> lettersToBeUsed;
	private final ArrayList<String> letterStringsToBeUsed;
	private final int height;
	private final MemoryCardView[] cards;

	public GridViewAdapter(Context context, List<Letter> lettersToBeUsed,
			ArrayList<String> letterStringsToBeUsed) {
		this.context = context;
		this.lettersToBeUsed = lettersToBeUsed;
		this.letterStringsToBeUsed = letterStringsToBeUsed;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		this.height = metrics.heightPixels;
		// The array is sized once here, so the lists must not change length after the adapter is
		// built.
		this.cards = new MemoryCardView[lettersToBeUsed.size()];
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

	/**
	 * Each position keeps its own card, so the grid recycles none.
	 */
	@Override
	public int getItemViewType(int position) {
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // The card made for this position is returned again, with its state.
        if (cards[position] == null) {

		cards[position] = new MemoryCardView(context, 
				lettersToBeUsed.get(position),
				letterStringsToBeUsed.get(position));
			// Sets each card to at least the screen height divided by 3.75: a 1920 px screen gives
			// 512 px.
			cards[position].setMinimumHeight((int) (height / 3.75));
		}
		   return cards[position];
	}
}
