/*
 * Holds a count and a list of per-person records, each with profile, education, work history and
 * identifier fields stored as strings. The outer bean and its static nested DataBean have getters
 * only. Neither class contains code that assigns a field, so every value stays null unless it is
 * assigned reflectively. A caller reads getData and walks each DataBean. Because DataBean is
 * static, its instances exist without an enclosing AgreeInvBean.
 */
package cn.zendenor.uutuijian.bean;

import java.util.List;

public class AgreeInvBean extends BaseBean {

    /**
     * Kept as a String rather than a number, so arithmetic or comparison needs parsing first. It
     * is stored apart from data, and nothing here checks that it matches the list size.
     */
    private String count;

    /**
     * Null until assigned, so callers of getData must guard before iterating. An empty list and a
     * missing list are different states.
     */
    private List<DataBean> data;

    public String getCount() {
        return count;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Every field is a String, including age, salary and work_year, so sorting or arithmetic on
     * them needs parsing, and a missing value is null rather than 0.
     */
    public static class DataBean {
        private String head_icon;
        private String jobhunter_name;
        private String work_address;
        private String top_degree;
        private String recommend_reason;
        private String accept_time;
        private String read_status;
        private String top_degree_school;
        private String top_degree_major;
        private String last_company;
        private String last_job;
        private String age;
        private String sex;
        private String send_time;
        private String invite_id;
        private String salary;
        private String job;
        private String work_year;

        public String getJob() {
            return job;
        }

        public String getInvite_id() {
            return invite_id;
        }

        /**
         * These four identifiers are separate strings and none is computed from another, so
         * callers must read the one that matches their lookup.
         */
        private String recommend_primary_id;
        private String recommend_id;
        private String resume_id;
        private String job_id;
        private String phone_num;//手机号

        public String getRecommend_primary_id() {
            return recommend_primary_id;
        }

        public String getAccept_time() {
            return accept_time;
        }

        public String getAge() {
            return age;
        }

        public String getHead_icon() {
            return head_icon;
        }

        public String getJobhunter_name() {
            return jobhunter_name;
        }

        public String getLast_company() {
            return last_company;
        }

        public String getLast_job() {
            return last_job;
        }


        public String getRead_status() {
            return read_status;
        }

        public String getRecommend_reason() {
            return recommend_reason;
        }

        public String getSend_time() {
            return send_time;
        }

        public String getSex() {
            return sex;
        }

        public String getTop_degree() {
            return top_degree;
        }

        public String getTop_degree_major() {
            return top_degree_major;
        }

        public String getTop_degree_school() {
            return top_degree_school;
        }

        public String getWork_address() {
            return work_address;
        }

        public String getWork_year() {
            return work_year;
        }

        public String getSalary() {
            return salary;
        }

        public String getRecommend_id() {
            return recommend_id;
        }

        public String getResume_id() {
            return resume_id;
        }

        public String getJob_id() {
            return job_id;
        }

        public String getPhone_num() {
            return phone_num;
        }
    }
}
