/*
 * Stores one chat entry as eight strings set once by the constructor and exposed through getters
 * only, so a record cannot be changed through its methods after creation. Unlike the other beans
 * here, it does not extend BaseBean.
 */
package cn.zendenor.uutuijian.bean;

public class ChatRecord {

    private String chat_time;
    private String url;
    private String content;
    private String who_send;
    private String mobile;
    private String expired_time;
    private String jobhunter_read_time;
    private String head_icon;

    /**
     * All eight parameters are Strings, so passing them in the wrong order still compiles. The
     * order is chat_time, url, content, who_send, mobile, expired_time, jobhunter_read_time,
     * head_icon, and nulls are stored as given.
     */
    public ChatRecord(String chat_time, String url, String content, String who_send, String mobile, String expired_time, String jobhunter_read_time, String head_icon) {
        this.chat_time = chat_time;
        this.url = url;
        this.content = content;
        this.who_send = who_send;
        this.mobile = mobile;
        this.expired_time = expired_time;
        this.jobhunter_read_time = jobhunter_read_time;
        this.head_icon = head_icon;
    }

    public String getHead_icon() {
        return head_icon;
    }

    public String getChat_time() {
        return chat_time;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public String getWho_send() {
        return who_send;
    }

    public String getMobile() {
        return mobile;
    }

    public String getExpired_time() {
        return expired_time;
    }

    public String getJobhunter_read_time() {
        return jobhunter_read_time;
    }
}
