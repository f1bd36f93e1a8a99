/*
 * Immutable value that TagListView reads when it builds each tag view; it has no setters, so a
 * change means building new items and calling setTags again.
 */
package cn.zendenor.uutuijian.view.tagview;

/**
 * One tag: its title and whether it shows selected. The id callers pass (the list index) is not kept.
 */
public class TagItem {

    private String title;
    private boolean checked;

    public TagItem(int id, String title, boolean checked) {
        this.title = title;
        this.checked = checked;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }
}
