/*
 * Carries a list of Data rows plus an int count, on top of BaseBean. Data rows expose a getter for
 * each field and one setter, setRead, so read is the only row field the shown methods let a caller
 * change after the fact. On the outer bean, count is likewise the only field with a setter.
 */
package cn.zendenor.uutuijian.bean;

import java.util.List;

public class InvBean extends BaseBean {

    private List<Data> data;
    /**
     * An int, so it reads 0 until set, unlike InRecommendedListBean, where count is a String.
     */
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<Data> getData() {
        return data;
    }

    @Override
    public String toString() {
        // Prints only the data list; count is left out of the string.
        return "InvBean{" +
                "data=" + data +
                '}';
    }

    /**
     * Inner class, so each Data instance holds a reference to its enclosing InvBean.
     */
    public class Data {

        private String invite_id;
        private String read;
        private String head_url;
        private String jobhunter_name;
        private String jobhunter_id;
        private String job_id;
        private String job;
        private String sex;
        private String last_time;
        /**
         * The only int field in Data; it reads 0 until assigned, while the String fields read
         * null.
         */
        private int feedback_type;
        private String last_msg;
        private String refuse_reason;

        public String getRefuse_reason() {
            return refuse_reason;
        }

        public String getInvite_id() {
            return invite_id;
        }

        public String getRead() {
            return read;
        }

        /**
         * Replaces read on this row in place; any list holding the row sees the new value, because
         * the list stores references to the rows.
         */
        public void setRead(String read) {
            this.read = read;
        }

        public String getHead_url() {
            return head_url;
        }

        public String getJobhunter_name() {
            return jobhunter_name;
        }

        public String getJobhunter_id() {
            return jobhunter_id;
        }

        public String getJob_id() {
            return job_id;
        }

        public String getJob() {
            return job;
        }

        public String getSex() {
            return sex;
        }

        public String getLast_time() {
            return last_time;
        }

        public int getFeedback_type() {
            return feedback_type;
        }

        public String getLast_msg() {
            return last_msg;
        }

        @Override
        public String toString() {
            // refuse_reason is the one field not included in this string.
            return "Data{" +
                    "invite_id='" + invite_id + '\'' +
                    ", read='" + read + '\'' +
                    ", head_url='" + head_url + '\'' +
                    ", jobhunter_name='" + jobhunter_name + '\'' +
                    ", jobhunter_id='" + jobhunter_id + '\'' +
                    ", job_id='" + job_id + '\'' +
                    ", job='" + job + '\'' +
                    ", sex='" + sex + '\'' +
                    ", last_time='" + last_time + '\'' +
                    ", feedback_type=" + feedback_type +
                    ", last_msg='" + last_msg + '\'' +
                    '}';
        }
    }

}
