/*
 * Stand-in for the secure-keypad SDK's Key (the SDK is not served by any registry):
 * one key image of a keypad view with its code and its place on the keypad.
 */
package com.quarira.transkey;

import android.content.Context;
import android.widget.ImageView;

public class Key extends ImageView {
    public int keyCode;
    public int iKey;
    public int iLeft;
    public int iTop;
    public int iRight;
    public int iBottom;
    public int iLineIndex;
    public int iColumIndex;
    public int ballonX;
    public int ballonY;

    public Key(Context context, int keyCode) {
        super(context);
        this.keyCode = keyCode;
    }

    public void setInfo(int iKey, int left, int top, int width, int height, int lineIndex, int columIndex) {
        this.iKey = iKey;
        this.iLeft = left;
        this.iTop = top;
        this.iRight = left + width;
        this.iBottom = top + height;
        this.iLineIndex = lineIndex;
        this.iColumIndex = columIndex;
    }

    public void setBallonPos(int x, int y) {
        this.ballonX = x;
        this.ballonY = y;
    }
}
