/*
 * Holds the strings a WheelView measures and draws, kept as the list passed in.
 */
package cn.zendenor.uutuijian.view.wheelview;

import java.util.List;

/**
 * The texts a WheelView shows, in order.
 */
public class WheelAdapter {

    private List<String> items;

    public WheelAdapter(List<String> items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.size();
    }

    /**
     * null when the index is outside the list.
     */
    public String getItem(int index) {
        // WheelView asks for up to three rows past each end of the list and relies on this null to
        // skip them.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        return items.get(index);
    }
}
