package com.dratetia.aries.keyboard.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.aries.R;

/**
 * The emoji page of the math keyboard: each key carries its character's code as its tag.
 */
public class EmojiKeyboardFragment extends BaseKeyboardFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup keys = (ViewGroup) inflater.inflate(R.layout.emoji_keyboard_view, container, false);
        for (int i = 0; i < keys.getChildCount(); i++) {
            keys.getChildAt(i).setOnClickListener(this::onKeyClick);
        }
        return keys;
    }
}
