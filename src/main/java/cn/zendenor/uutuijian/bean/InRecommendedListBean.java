/*
 * Holds one list response: a String count plus a list of InRecommendedBean rows, on top of
 * BaseBean. Both the outer bean and its inner row class expose getters only, so nothing in this
 * file assigns any field. Callers read getCount and getData, then use the row getters on each
 * element. Both toString methods spell out their fields by name, and the outer one nests the rows'
 * text inside its own.
 */
package cn.zendenor.uutuijian.bean;

import java.io.Serializable;
import java.util.List;

public class InRecommendedListBean extends BaseBean {

    /**
     * Kept as a String rather than a number, so a caller that needs arithmetic must parse it; it
     * is null until assigned.
     */
    private String count;
    private List<InRecommendedBean> data;

    public String getCount() {
        return count;
    }

    /**
     * Returns the stored list reference itself, not a copy, so changes made through it alter this
     * bean; it is null if never assigned.
     */
    public List<InRecommendedBean> getData() {
        return data;
    }

    @Override
    public String toString() {
        // Concatenating data calls List.toString, which calls each InRecommendedBean.toString, so
        // the output grows with the number of rows.
        return "InRecommendedListBean{" +
                "count='" + count + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Non-static inner class: each instance is tied to an enclosing InRecommendedListBean
     * instance, which Java requires when one is created with new.
     */
    public class InRecommendedBean implements Serializable{
        private String job_id;
        private String channel_id;
        private String channel_type;
        private String refresh_time;
        private String company_name;
        private String salary;
        private String work_years;
        private String degree;
        private String work_address;
        private String job_name;
        private String short_name;
        /**
         * The three int fields read 0 until assigned, while the String fields read null, so an
         * unset value cannot be told apart from a real 0.
         */
        private int all_recommend_days;
        private int all_recommend_people;
        private int isgood;
        private String hasnews;
        private String tags;

        public String getJob_id() {
            return job_id;
        }

        public String getChannel_id() {
            return channel_id;
        }

        public String getChannel_type() {
            return channel_type;
        }

        public String getRefresh_time() {
            return refresh_time;
        }

        public String getCompany_name() {
            return company_name;
        }

        public String getSalary() {
            return salary;
        }

        public String getWork_years() {
            return work_years;
        }

        public String getDegree() {
            return degree;
        }

        public String getWork_address() {
            return work_address;
        }

        public String getJob_name() {
            return job_name;
        }

        public String getShort_name() {
            return short_name;
        }

        public int getAll_recommend_days() {
            return all_recommend_days;
        }

        public int getAll_recommend_people() {
            return all_recommend_people;
        }

        public int getIsgood() {
            return isgood;
        }

        public String getHasnews() {
            return hasnews;
        }

        public String getTags() {
            return tags;
        }

        @Override
        public String toString() {
            // Covers all sixteen fields; String values are wrapped in single quotes and ints are
            // not, so a null String prints as 'null' inside quotes.
            return "InRecommendedBean{" +
                    "job_id='" + job_id + '\'' +
                    ", channel_id='" + channel_id + '\'' +
                    ", channel_type='" + channel_type + '\'' +
                    ", refresh_time='" + refresh_time + '\'' +
                    ", company_name='" + company_name + '\'' +
                    ", salary='" + salary + '\'' +
                    ", work_years='" + work_years + '\'' +
                    ", degree='" + degree + '\'' +
                    ", work_address='" + work_address + '\'' +
                    ", job_name='" + job_name + '\'' +
                    ", short_name='" + short_name + '\'' +
                    ", all_recommend_days=" + all_recommend_days +
                    ", all_recommend_people=" + all_recommend_people +
                    ", isgood=" + isgood +
                    ", hasnews='" + hasnews + '\'' +
                    ", tags='" + tags + '\'' +
                    '}';
        }
    }

}
