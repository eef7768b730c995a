package com.brivanor.banya.Base;

/**
 * Clicks on the head bar of a BaseActivity: the back button and the right text.
 */
public interface OnHeadClick {
    void left();

    void right();
}
