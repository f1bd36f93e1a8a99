/*
 * Holds two int counts, count and publishjobnum, plus a list of DataBean rows describing jobs, on
 * top of BaseBean. Every outer field has a getter and a setter. In DataBean only
 * last_recommend_num and job_name have setters, so those are the two row fields a caller can
 * change in place.
 */
package cn.zendenor.uutuijian.bean;

import java.util.List;

/**
 * Description：我发布的职位
   我推荐中的职位
 */
public class RecomingBean extends BaseBean {

    /**
     * Both counts are ints and read 0 until set.
     */
    private int count;
    private int publishjobnum;

    public int getPublishjobnum() {
        return publishjobnum;
    }

    public void setPublishjobnum(int publishjobnum) {
        this.publishjobnum = publishjobnum;
    }

    /**
     * setData replaces the whole list reference, and getData returns that same reference, not a
     * copy.
     */
    private List<DataBean> data;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested class, so rows can be created without a RecomingBean instance.
     */
    public static class DataBean {
        private String original_publish_status;
        private String accept_invitation_people;
        private String channel_type;
        private String company_name;
        private String has_invitation_people;
        private String job_id;
        private String job_name;
        /**
         * recommend_days and the invitation counts are Strings, while last_recommend_num is an
         * int, so comparing them as numbers needs parsing first.
         */
        private String recommend_days;
        private String work_address;
        private String valid_time_end;
        private String valid_time_start;
        private String degree;
        private String salary;
        private String work_years;
        private int last_recommend_num;

        public String getOriginal_publish_status() {
            return original_publish_status;
        }

        public String getAccept_invitation_people() {
            return accept_invitation_people;
        }

        public String getChannel_type() {
            return channel_type;
        }

        public String getCompany_name() {
            return company_name;
        }

        public String getHas_invitation_people() {
            return has_invitation_people;
        }

        public String getJob_id() {
            return job_id;
        }

        public String getJob_name() {
            return job_name;
        }

        public String getRecommend_days() {
            return recommend_days;
        }

        public String getWork_address() {
            return work_address;
        }

        public String getValid_time_end() {
            return valid_time_end;
        }

        public String getValid_time_start() {
            return valid_time_start;
        }

        public String getDegree() {
            return degree;
        }

        public String getSalary() {
            return salary;
        }

        public String getWork_years() {
            return work_years;
        }

        public int getLast_recommend_num() {
            return last_recommend_num;
        }

        /**
         * Mutates the row in place, so any list holding this row sees the new number.
         */
        public void setLast_recommend_num(int last_recommend_num) {
            this.last_recommend_num = last_recommend_num;
        }

        public void setJob_name(String job_name) {
            this.job_name = job_name;
        }
    }
}
