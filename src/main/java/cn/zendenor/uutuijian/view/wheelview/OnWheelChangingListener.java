/*
 * Callback a WheelView calls with the previous and new middle index.
 */
package cn.zendenor.uutuijian.view.wheelview;

/**
 * Told each time the item in the middle of a WheelView changes.
 */
public interface OnWheelChangingListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
