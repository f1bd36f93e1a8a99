/*
 * Models one result made of a count and a GetlatesEntity. The entity holds company and requirement
 * details, an ArrayList of RefuseReason choices and a List of ResumeListBean rows, each row
 * carrying a candidate's identifiers, profile, education and work history as strings. All three
 * nested classes are inner, not static, and are declared directly in GetlatesBean, so every
 * instance, including list elements inside the entity, needs an enclosing GetlatesBean. Every
 * field has a plain getter and setter with no checks. Callers read getData, then the two lists,
 * and may toggle the selection flag on reasons.
 */
package cn.zendenor.uutuijian.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetlatesBean extends BaseBean {

    /**
     * Primitive int defaulting to 0. It is stored separately from the lists in data, so it need
     * not equal their sizes.
     */
    private int count;

    /**
     * Null until set, so getData callers must check before reading the lists.
     */
    private GetlatesEntity data;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public GetlatesEntity getData() {
        return data;
    }

    public void setData(GetlatesEntity data) {
        this.data = data;
    }

    /**
     * Inner and Serializable. Each instance keeps a hidden reference to its GetlatesBean, and
     * serializing it also writes that outer object, which therefore must be serializable.
     */
    public class ResumeListBean implements Serializable {
        private String is_read;
        /**
         * recommend_primary_id, recommend_id and resume_id are independent strings. None is
         * computed from another, so each must be set on its own.
         */
        private String recommend_primary_id;

        /**
         * A String rather than a boolean, so callers test its text, and null when never set.
         */
        public String getIs_read() {
            return is_read;
        }

        public void setIs_read(String is_read) {
            this.is_read = is_read;
        }

        public String getRecommend_id() {
            return recommend_id;
        }

        public void setRecommend_id(String recommend_id) {
            this.recommend_id = recommend_id;
        }

        public String getResume_id() {
            return resume_id;
        }

        public void setResume_id(String resume_id) {
            this.resume_id = resume_id;
        }

        private String recommend_id;
        private String resume_id;

        /**
         * All profile fields below are Strings, including age, apply_days, salary and work_years.
         * Sorting or arithmetic on them needs parsing, and a missing value is null rather than 0.
         */
        private String age;
        private String apply_days;
        private String degree;
        private String head_icon;
        private String jobhunter_name;
        private String last_company;
        private String recommend_reason;
        private String last_job;
        private String refresh_time;
        /**
         * Stored as text, and this class defines no set of allowed values, so any check against
         * one is made by the caller.
         */
        private String resume_status;
        private String salary;
        private String sex;
        private String top_degree_major;
        private String top_degree_school;
        private String work_address;
        private String work_years;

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

        public String getRecommend_primary_id() {
            return recommend_primary_id;
        }

        public void setRecommend_primary_id(String recommend_primary_id) {
            this.recommend_primary_id = recommend_primary_id;
        }
    }

    /**
     * Inner class pairing a refuse id and text with a selection flag. Like the others, it needs an
     * enclosing GetlatesBean.
     */
    public class RefuseReason implements Serializable {

        /**
         * Defaults to false, and setSelect just stores its argument. Nothing here limits how many
         * reasons are selected at once, so callers that want a single choice must clear the others
         * themselves.
         */
        private boolean isSelect;

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        private String refuse_id;
        private String refuse_reason;

        public String getRefuse_id() {
            return refuse_id;
        }

        public void setRefuse_id(String refuse_id) {
            this.refuse_id = refuse_id;
        }

        public String getRefuse_reason() {
            return refuse_reason;
        }

        public void setRefuse_reason(String refuse_reason) {
            this.refuse_reason = refuse_reason;
        }
    }

    /**
     * Inner and Serializable like the others. Serializing it writes both lists' elements and,
     * through each inner reference, the enclosing GetlatesBean.
     */
    public class GetlatesEntity implements Serializable {
        private String company_address;
        private String company_name;
        private String pay_salary;
        private String recommendation_time;
        private String request_degree;
        /**
         * Requirement fields are free strings, as are a row's work_years and degree, so comparing
         * them needs a common format decided by the caller.
         */
        private String request_workyears;

        public String getRequest_workyears() {
            return request_workyears;
        }

        public void setRequest_workyears(String request_workyears) {
            this.request_workyears = request_workyears;
        }

        public String getRequest_degree() {
            return request_degree;
        }

        public void setRequest_degree(String request_degree) {
            this.request_degree = request_degree;
        }

        /**
         * Returns the stored ArrayList itself, so adding, removing or toggling elements through it
         * changes the entity directly.
         */
        public ArrayList<RefuseReason> getRefuse_reason_data() {
            return refuse_reason_data;
        }

        public void setRefuse_reason_data(ArrayList<RefuseReason> refuse_reason_data) {
            this.refuse_reason_data = refuse_reason_data;
        }

        /**
         * Typed as ArrayList rather than List, so the setter accepts only an ArrayList or
         * subclass, while the other list field takes any List.
         */
        private ArrayList<RefuseReason> refuse_reason_data;
        /**
         * Null until set. An empty list and null are distinct, so callers must handle both before
         * showing rows.
         */
        private List<ResumeListBean> recommendations_list_data;

        public String getCompany_address() {
            return company_address;
        }

        public void setCompany_address(String company_address) {
            this.company_address = company_address;
        }

        public String getCompany_name() {
            return company_name;
        }

        public void setCompany_name(String company_name) {
            this.company_name = company_name;
        }

        public String getPay_salary() {
            return pay_salary;
        }

        public void setPay_salary(String pay_salary) {
            this.pay_salary = pay_salary;
        }

        public String getRecommendation_time() {
            return recommendation_time;
        }

        public void setRecommendation_time(String recommendation_time) {
            this.recommendation_time = recommendation_time;
        }

        /**
         * Returns the stored reference, not a copy, so changes made by one caller are visible to
         * every other holder of this entity.
         */
        public List<ResumeListBean> getRecommendations_list_data() {
            return recommendations_list_data;
        }

        public void setRecommendations_list_data(List<ResumeListBean> recommendations_list_data) {
            this.recommendations_list_data = recommendations_list_data;
        }

    }
}
