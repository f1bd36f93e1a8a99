/*
 * Holds four strings (a transpond link, a url, a user name and a phone number) readable through
 * getters only, so each stays null unless assigned reflectively.
 */
package cn.zendenor.uutuijian.bean;

public class EmailDetailBean extends BaseBean {

    private String transpondUrl;
    private String url;
    private String username;
    private String userphone_num;

    public String getTranspondUrl() {
        return transpondUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getUsername() {
        return username;
    }

    public String getUserphone_num() {
        return userphone_num;
    }
}
