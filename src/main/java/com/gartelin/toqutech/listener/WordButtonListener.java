/*
 * Single callback that receives the clicked WordButton.
 */
package com.gartelin.toqutech.listener;

import com.gartelin.toqutech.model.WordButton;

public interface WordButtonListener {
    void onWordClick(WordButton button);
}
