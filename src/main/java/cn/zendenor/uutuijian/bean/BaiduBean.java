/*
 * Local row model for the place list of the map picker: a name, an address and a LatLng, plus a
 * flag that the list flips to mark the chosen row.
 */
package cn.zendenor.uutuijian.bean;

import com.baidu.mapapi.model.LatLng;

/**
 * One nearby place in the map picker (local only). isSelect is 2 for the selected row, 1 otherwise.
 */
public class BaiduBean {

    private String address;
    private String name;
    private LatLng mLatLng;
    /**
     * Starts at 0 until set, which is neither of the two values the class comment names.
     */
    private int isSelect;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public LatLng getmLatLng() {
        return mLatLng;
    }

    public void setmLatLng(LatLng mLatLng) {
        this.mLatLng = mLatLng;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }
}
