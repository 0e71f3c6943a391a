/*
 * Links a word to the drawable and raw resources that share its name. getIdentifier looks them up
 * at runtime, so the word "cat" resolves drawable/cat and raw/cat, and either id is 0 when no such
 * resource exists.
 */
package com.calvonor.phonics.full;

import android.content.Context;

public class Word {


    private String word;
    private int drawable;
    private int sound;

    public Word(Context context, String word) {
        this.word = word;
        this.drawable = context.getResources().getIdentifier( "drawable/" + word, null, context.getPackageName());
        this.sound = context.getResources().getIdentifier("raw/" + word, null, context.getPackageName());
    }

    public String getWord() {
        return word;
    }

    public int getDrawable() {
        return drawable;
    }

    public int getSound() {
        return sound;
    }
}
