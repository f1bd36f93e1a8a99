/*
 * Holds a share link and a log id as read-only strings, with a toString that prints both inside
 * quotes and shows null as the text null.
 */
package cn.zendenor.uutuijian.bean;

public class GetShareUrlBean extends BaseBean {

    private String share_url;
    private String log_id;

    public String getShare_url() {
        return share_url;
    }

    public String getLog_id() {
        return log_id;
    }

    @Override
    public String toString() {
        return "GetShareUrlBean{" +
                "share_url='" + share_url + '\'' +
                ", log_id='" + log_id + '\'' +
                '}';
    }
}
