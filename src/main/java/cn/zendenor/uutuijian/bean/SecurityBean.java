/*
 * Login reply carrying the session identity and two counters beside the success code and message.
 */
package cn.zendenor.uutuijian.bean;

/**
 * Login reply. userid and token come encrypted; isFinish is "1" when the profile is complete.
 */
public class SecurityBean extends BaseBean {

    private String userid;
    private String token;
    private String isFinish;
    /**
     * Kept as int, unlike the text fields here; a missing field leaves 0.
     */
    private int in_recommend_job_num;
    private int channel_num;

    public String getUserid() {
        return userid;
    }

    public String getToken() {
        return token;
    }

    public String getIsFinish() {
        return isFinish;
    }

    public int getIn_recommend_job_num() {
        return in_recommend_job_num;
    }

    public int getChannel_num() {
        return channel_num;
    }
}
