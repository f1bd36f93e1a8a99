/*
 * Holds two counts as strings, read-only; with no setters they stay null unless set reflectively.
 */
package cn.zendenor.uutuijian.bean;

public class ShareToFriendBean extends BaseBean {

    private String get_u_num;
    private String friends_num;

    public String getGet_u_num() {
        return get_u_num;
    }

    public String getFriends_num() {
        return friends_num;
    }
}
