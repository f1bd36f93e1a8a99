/*
 * Pairs an int type code with the label shown for it; both have setters because the pop-up builds
 * these entries itself.
 */
package cn.zendenor.uutuijian.bean;

/**
 * One entry of the mail-type pop-up (local only).
 */
public class SelectEmailBean {

    private int type;
    private String name;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
