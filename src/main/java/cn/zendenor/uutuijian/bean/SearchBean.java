/*
 * Holds a search_id and a SearchEntity whose list holds ResumeListBean rows, with total and
 * condition_str beside it. Every field in the three classes has a getter and a setter.
 * ResumeListBean is public and is also the row type of PontSearchBean's list, so a change to its
 * fields changes both result shapes.
 */
package cn.zendenor.uutuijian.bean;

import java.io.Serializable;
import java.util.List;

public class SearchBean extends BaseBean {

    /**
     * search_id sits on the outer bean beside data rather than inside SearchEntity, so callers
     * read it with getSearch_id, apart from the rows.
     */
    private String search_id;
    private SearchEntity data;


    public String getSearch_id() {
        return search_id;
    }

    public void setSearch_id(String search_id) {
        this.search_id = search_id;
    }

    public SearchEntity getData() {
        return data;
    }

    public void setData(SearchEntity data) {
        this.data = data;
    }

    /**
     * Inner class, so each SearchEntity holds a reference to an enclosing SearchBean.
     */
    public class SearchEntity {
        private String condition_str;
        /**
         * total is a String here, while PontSearchBean's entity keeps it as an int; a caller
         * comparing it with the list size must parse it first, and it may be null.
         */
        private String total;
        private List<ResumeListBean> recommendations_list_data;

        /**
         * Returns the list reference itself, so a caller appending rows changes this entity; the
         * field is null if never assigned.
         */
        public List<ResumeListBean> getRecommendations_list_data() {
            return recommendations_list_data;
        }

        /**
         * Stores the caller's list without copying, so both sides share one list afterwards.
         */
        public void setRecommendations_list_data(List<ResumeListBean> recommendations_list_data) {
            this.recommendations_list_data = recommendations_list_data;
        }

        public String getCondition_str() {
            return condition_str;
        }

        public void setCondition_str(String condition_str) {
            this.condition_str = condition_str;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }
    }

    /**
     * Inner class implementing Serializable; code outside SearchBean names it
     * SearchBean.ResumeListBean, as PontSearchBean does, and creating one with new needs an
     * enclosing SearchBean instance.
     */
    public class ResumeListBean implements Serializable {

        /**
         * is_read is a String and can be changed on an existing row through setIs_read, so every
         * list holding the row sees the change.
         */
        private String is_read;
        /**
         * _id and resume_id are distinct fields; nothing here links one to the other or derives
         * one from the other.
         */
        private String _id;
        private String resume_id;
        private String age;
        private String apply_days;
        private String degree;
        private String head_icon;
        private String jobhunter_name;
        private String last_company;
        private String last_job;
        private String recommend_reason;
        /**
         * refresh_time is stored as given, with no parsing, so any ordering by time happens
         * outside this class.
         */
        private String refresh_time;
        /**
         * resume_status is free text here; the class defines no allowed values and does not check
         * what is set.
         */
        private String resume_status;
        private String salary;
        private String sex;
        private String top_degree_major;
        private String top_degree_school;
        private String work_address;
        private String work_years;
        public String getIs_read() {
            return is_read;
        }

        public void setIs_read(String is_read) {
            this.is_read = is_read;
        }

        /**
         * The leading underscore carries into the accessor names, get_id and set_id.
         */
        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getResume_id() {
            return resume_id;
        }

        public void setResume_id(String resume_id) {
            this.resume_id = resume_id;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getApply_days() {
            return apply_days;
        }

        public void setApply_days(String apply_days) {
            this.apply_days = apply_days;
        }

        public String getDegree() {
            return degree;
        }

        public void setDegree(String degree) {
            this.degree = degree;
        }

        public String getHead_icon() {
            return head_icon;
        }

        public void setHead_icon(String head_icon) {
            this.head_icon = head_icon;
        }

        public String getJobhunter_name() {
            return jobhunter_name;
        }

        public void setJobhunter_name(String jobhunter_name) {
            this.jobhunter_name = jobhunter_name;
        }

        public String getLast_company() {
            return last_company;
        }

        public void setLast_company(String last_company) {
            this.last_company = last_company;
        }

        public String getRecommend_reason() {
            return recommend_reason;
        }

        public void setRecommend_reason(String recommend_reason) {
            this.recommend_reason = recommend_reason;
        }

        public String getLast_job() {
            return last_job;
        }

        public void setLast_job(String last_job) {
            this.last_job = last_job;
        }

        public String getRefresh_time() {
            return refresh_time;
        }

        public void setRefresh_time(String refresh_time) {
            this.refresh_time = refresh_time;
        }

        public String getResume_status() {
            return resume_status;
        }

        public void setResume_status(String resume_status) {
            this.resume_status = resume_status;
        }

        public String getSalary() {
            return salary;
        }

        public void setSalary(String salary) {
            this.salary = salary;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getTop_degree_major() {
            return top_degree_major;
        }

        public void setTop_degree_major(String top_degree_major) {
            this.top_degree_major = top_degree_major;
        }

        public String getTop_degree_school() {
            return top_degree_school;
        }

        public void setTop_degree_school(String top_degree_school) {
            this.top_degree_school = top_degree_school;
        }

        public String getWork_address() {
            return work_address;
        }

        public void setWork_address(String work_address) {
            this.work_address = work_address;
        }

        public String getWork_years() {
            return work_years;
        }

        public void setWork_years(String work_years) {
            this.work_years = work_years;
        }
    }

}
