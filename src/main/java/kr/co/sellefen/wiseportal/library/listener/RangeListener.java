/*
 * Callback pair that reports an int scroll offset and an int range position.
 */
package kr.co.sellefen.wiseportal.library.listener;

public interface RangeListener {
    void onOffsetChanged(int scrollX, int scrollY);
    void onRangeChanged(int currentX, int currentY);
}
