/*
 * Pairs a word's index, visibility flag and text with the Button that displays it; new instances
 * start visible.
 */
package com.gartelin.toqutech.model;

import android.widget.Button;

/**
 * 按钮词组
 */

public class WordButton {
    public int mIndex;
    public boolean mIsVisible;
    public String mWordString;
    //控件
    public Button mViewButton;

    public WordButton(){
        mIsVisible = true;
        mWordString = "";
    }
}
