/*
 * Models a set of channels and a published-job count. The outer bean holds a list of ChannelInfo,
 * and each ChannelInfo carries a name, icon, type, login and verify-code links, a disabled marker
 * and a count. Each ChannelInfo also holds its own list of ChannelEntity rows with account state,
 * job counts and an update time. Every field has a plain getter and setter with no checks. Both
 * nested classes are inner, not static, so each instance is tied to an enclosing ChannelListBean
 * even though ChannelEntity lists hang off ChannelInfo.
 */
package cn.zendenor.uutuijian.bean;

import java.io.Serializable;
import java.util.List;

public class ChannelListBean extends BaseBean{

    /**
     * The triple-n spelling is shared by the field, getter and setter, so code referring to them
     * must keep it.
     */
    private List<ChannelInfo> channnel_infos;
    /**
     * Primitive int, so a missing value reads as 0 rather than null.
     */
    private int publishjobnum;

    public List<ChannelInfo> getChannnel_infos() {
        return channnel_infos;
    }

    public void setChannnel_infos(List<ChannelInfo> channnel_infos) {
        this.channnel_infos = channnel_infos;
    }

    public int getPublishjobnum() {
        return publishjobnum;
    }

    public void setPublishjobnum(int publishjobnum) {
        this.publishjobnum = publishjobnum;
    }

    /**
     * Inner class marked Serializable. Serializing an instance also writes its hidden reference to
     * the enclosing ChannelListBean, so that outer object has to be serializable too.
     */
    public class ChannelInfo implements Serializable{
        /**
         * Stored as a String, not a boolean, so callers compare its text rather than testing a
         * flag.
         */
        private String account_disabled; // 账户是否被禁用
        /**
         * Primitive int defaulting to 0. The class never derives it from the size of data, so the
         * two are set independently.
         */
        private int dataCount;

        public String getVerify_code_url() {
            return verify_code_url;
        }

        public void setVerify_code_url(String verify_code_url) {
            this.verify_code_url = verify_code_url;
        }

        private String verify_code_url;

        public String getAccount_disabled() {
            return account_disabled;
        }

        public void setAccount_disabled(String account_disabled) {
            this.account_disabled = account_disabled;
        }

        public int getDataCount() {
            return dataCount;
        }

        public void setDataCount(int dataCount) {
            this.dataCount = dataCount;
        }

        private String channel_icon;

        public String getChannel_name() {
            return channel_name;
        }

        public void setChannel_name(String channel_name) {
            this.channel_name = channel_name;
        }

        private String channel_name;

        /**
         * An int code defaulting to 0. This class defines no meaning for its values.
         */
        private int channel_type;

        public int getChannel_type() {
            return channel_type;
        }

        public void setChannel_type(int channel_type) {
            this.channel_type = channel_type;
        }

        public String getLogin_url() {
            return login_url;
        }

        public void setLogin_url(String login_url) {
            this.login_url = login_url;
        }

        private String login_url;

        public String getChannel_icon() {
            return channel_icon;
        }

        public void setChannel_icon(String channel_icon) {
            this.channel_icon = channel_icon;
        }

        public List<ChannelEntity> getData() {
            return data;
        }

        public void setData(List<ChannelEntity> data) {
            this.data = data;
        }

        /**
         * Null until set. It holds ChannelEntity instances, which are inner to ChannelListBean
         * rather than to ChannelInfo.
         */
        private List<ChannelEntity> data;

    }

    /**
     * Also inner and Serializable, so writing an instance likewise requires the enclosing
     * ChannelListBean to be serializable.
     */
    public class ChannelEntity implements Serializable{
        private String account_state;
        /**
         * Kept as a String while recommend_jobs_num is an int, so comparing the two needs this one
         * parsed first.
         */
        private String all_jobs_num;
        private String channel_id;
        private String corporation_name;
        private int recommend_jobs_num;

        public long getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(long update_time) {
            this.update_time = update_time;
        }

        /**
         * A long, wide enough for epoch-millisecond values, though this class fixes no unit. It
         * reads 0 when unset.
         */
        private long update_time;

        public String getAccount_state() {
            return account_state;
        }

        public void setAccount_state(String account_state) {
            this.account_state = account_state;
        }

        public String getAll_jobs_num() {
            return all_jobs_num;
        }

        public void setAll_jobs_num(String all_jobs_num) {
            this.all_jobs_num = all_jobs_num;
        }

        public String getChannel_id() {
            return channel_id;
        }

        public void setChannel_id(String channel_id) {
            this.channel_id = channel_id;
        }

        public String getCorporation_name() {
            return corporation_name;
        }

        public void setCorporation_name(String corporation_name) {
            this.corporation_name = corporation_name;
        }

        public int getRecommend_jobs_num() {
            return recommend_jobs_num;
        }

        public void setRecommend_jobs_num(int recommend_jobs_num) {
            this.recommend_jobs_num = recommend_jobs_num;
        }

    }
}
