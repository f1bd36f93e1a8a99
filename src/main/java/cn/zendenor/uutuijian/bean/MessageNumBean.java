/*
 * Holds two int counters, hasrefuse and hasaccept, and a list of strings in untreatedHeads, each
 * with a plain getter and setter, on top of BaseBean.
 */
package cn.zendenor.uutuijian.bean;

import java.util.List;

public class MessageNumBean extends BaseBean {
    private int hasrefuse;
    private int hasaccept;


    /**
     * untreatedHeads
     */
    List<String> untreatedHeads;
    /**
     * Returns the stored list itself, so edits made through it change this bean.
     */
    public List<String> getUntreatedHeads() {
        return untreatedHeads;
    }

    public void setUntreatedHeads(List<String> untreatedHeads) {
        this.untreatedHeads = untreatedHeads;
    }

    public int getHasaccept() {
        return hasaccept;
    }

    public void setHasaccept(int hasaccept) {
        this.hasaccept = hasaccept;
    }

    public int getHasrefuse() {
        return hasrefuse;
    }

    public void setHasrefuse(int hasrefuse) {
        this.hasrefuse = hasrefuse;
    }
}
