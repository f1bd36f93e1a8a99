/*
 * Holds one MyInfoData object with ten String fields read through getters; the outer bean adds a
 * getter and a setter for that object.
 */
package cn.zendenor.uutuijian.bean;

/**
 * Description：获取我的信息
 */
public class MyInfoBean extends BaseBean {

    private MyInfoData data;

    public MyInfoData getData() {
        return data;
    }

    public void setData(MyInfoData data) {
        this.data = data;
    }

    /**
     * Static nested class, so a MyInfoData can be created and used without a MyInfoBean instance,
     * unlike the inner classes in several sibling beans.
     */
    public static class MyInfoData {

        private String real_name;
        private String mobile;
        /**
         * Even the count-like fields and balance are Strings, so any arithmetic needs the caller
         * to parse them and handle null or malformed text.
         */
        private String balance;
        private String all_job_num;
        private String in_recommend_job_num;
        private String icon_url;
        private String resume_num;
        private String msg_status;
        private String receive_num;
        private String job;

        public String getBalance() {
            return balance;
        }

        public String getJob() {
            return job;
        }

        public String getMobile() {
            return mobile;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getAll_job_num() {
            return all_job_num;
        }

        public String getIn_recommend_job_num() {
            return in_recommend_job_num;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public String getResume_num() {
            return resume_num;
        }

        public String getMsg_status() {
            return msg_status;
        }

        public String getReceive_num() {
            return receive_num;
        }

    }
}
