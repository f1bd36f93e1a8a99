package cn.zendenor.uutuijian.view.tagview;

/**
 * One tag: its id (callers pass the list index), its title and whether it shows selected.
 */
public class TagItem {

    private int id;
    private String title;
    private boolean checked;

    public TagItem(int id, String title, boolean checked) {
        this.id = id;
        this.title = title;
        this.checked = checked;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }
}
