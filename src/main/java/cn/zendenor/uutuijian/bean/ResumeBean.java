/*
 * Holds a page of resume rows in the data list, together with four String values: count,
 * job_category, request_time and next_time. Every field in the outer bean and in the inner Data
 * class has a getter and a setter, so callers can fill or edit a bean entirely through these
 * methods. The outer toString prints only the list, while Data's toString prints a fixed subset of
 * its fields.
 */
package cn.zendenor.uutuijian.bean;

import java.io.Serializable;
import java.util.List;

public class ResumeBean extends BaseBean {

    /**
     * count is a String, so any numeric use must parse it and handle null, which it holds until
     * set.
     */
    private String count;
    private String job_category;
    /**
     * request_time and next_time are plain Strings; this class does not parse, compare or order
     * them.
     */
    private String request_time;
    private String next_time;
    private List<Data> data;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getJob_category() {
        return job_category;
    }

    public void setJob_category(String job_category) {
        this.job_category = job_category;
    }

    public String getRequest_time() {
        return request_time;
    }

    public void setRequest_time(String request_time) {
        this.request_time = request_time;
    }

    public String getNext_time() {
        return next_time;
    }

    public void setNext_time(String next_time) {
        this.next_time = next_time;
    }

    /**
     * Returns the list reference as stored, so edits made through it change this bean; it is null
     * if never assigned.
     */
    public List<Data> getData() {
        return data;
    }

    /**
     * Stores the given list reference without copying, so later changes the caller makes to that
     * list show up here.
     */
    public void setData(List<Data> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints only data; count, job_category, request_time and next_time are left out.
        return "ResumeBean{" +
                "data=" + data +
                '}';
    }

    /**
     * Inner class implementing Serializable; each Data holds a reference to an enclosing
     * ResumeBean, and creating one with new needs such an instance.
     */
    public class Data implements Serializable {

        /**
         * _id, person_id, jobhunter_id, job_id, invite_id and recommend_primary_id are separate
         * String identifiers; the class keeps them independent and never derives one from another.
         */
        private String _id;
        private String person_id;
        private String jobhunter_id;
        private String job_id;
        /**
         * send_time, accept_time and resume_update_time are Strings with no parsing here, so any
         * ordering by time is left to callers.
         */
        private String send_time;
        private String accept_time;
        /**
         * resume_status is a String, so status checks are text comparisons; the class defines no
         * allowed values and checks nothing on set.
         */
        private String resume_status;
        private String salary;
        private String refuse_reason;
        private String work_address;
        private String resume_update_time;
        /**
         * phone_number is stored and returned exactly as given, with no formatting or validation
         * in this class.
         */
        private String phone_number;
        private String top_degree;
        private String top_degree_major;
        private String top_degree_school;
        private String work_years;
        private String last_job;
        private String last_company;
        private String living_place;
        private String jobhunter_name;
        private String head_icon;
        private String apply_days;
        private String sex;
        private String age;
        private String invite_id;
        private String recommend_primary_id;
        private String recommend_reason;


        public String getRecommend_primary_id() {
            return recommend_primary_id;
        }

        public void setRecommend_primary_id(String recommend_primary_id) {
            this.recommend_primary_id = recommend_primary_id;
        }

        public String getInvite_id() {
            return invite_id;
        }

        public void setInvite_id(String invite_id) {
            this.invite_id = invite_id;
        }

        public String getSalary() {
            return salary;
        }

        public void setSalary(String salary) {
            this.salary = salary;
        }


        public String getWork_address() {
            return work_address;
        }

        public void setWork_address(String work_address) {
            this.work_address = work_address;
        }

        public String getRefuse_reason() {
            return refuse_reason;
        }

        public void setRefuse_reason(String refuse_reason) {
            this.refuse_reason = refuse_reason;
        }

        public String getAccept_time() {
            return accept_time;
        }

        public void setAccept_time(String accept_time) {
            this.accept_time = accept_time;
        }

        public String getSend_time() {
            return send_time;
        }

        public void setSend_time(String send_time) {
            this.send_time = send_time;
        }

        public String getPhone_number() {
            return phone_number;
        }

        public void setPhone_number(String phone_number) {
            this.phone_number = phone_number;
        }

        public String getPerson_id() {
            return person_id;
        }

        public void setPerson_id(String person_id) {
            this.person_id = person_id;
        }

        public String getResume_status() {
            return resume_status;
        }

        public void setResume_status(String resume_status) {
            this.resume_status = resume_status;
        }

        public String getJob_id() {
            return job_id;
        }

        public void setJob_id(String job_id) {
            this.job_id = job_id;
        }

        /**
         * The getter and setter keep the leading underscore of the field, giving get_id and
         * set_id.
         */
        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        /**
         * apply_days is a String, so a day count must be parsed before any arithmetic.
         */
        public String getApply_days() {
            return apply_days;
        }

        public void setApply_days(String apply_days) {
            this.apply_days = apply_days;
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

        public String getJobhunter_id() {
            return jobhunter_id;
        }

        public void setJobhunter_id(String jobhunter_id) {
            this.jobhunter_id = jobhunter_id;
        }

        public String getResume_update_time() {
            return resume_update_time;
        }

        public void setResume_update_time(String resume_update_time) {
            this.resume_update_time = resume_update_time;
        }

        public String getWork_years() {
            return work_years;
        }

        public void setWork_years(String work_years) {
            this.work_years = work_years;
        }

        public String getLiving_place() {
            return living_place;
        }

        public void setLiving_place(String living_place) {
            this.living_place = living_place;
        }

        public String getLast_job() {
            return last_job;
        }

        public void setLast_job(String last_job) {
            this.last_job = last_job;
        }

        public String getLast_company() {
            return last_company;
        }

        public void setLast_company(String last_company) {
            this.last_company = last_company;
        }

        public String getTop_degree() {
            return top_degree;
        }

        public void setTop_degree(String top_degree) {
            this.top_degree = top_degree;
        }

        public String getTop_degree_school() {
            return top_degree_school;
        }

        public void setTop_degree_school(String top_degree_school) {
            this.top_degree_school = top_degree_school;
        }

        public String getTop_degree_major() {
            return top_degree_major;
        }

        public void setTop_degree_major(String top_degree_major) {
            this.top_degree_major = top_degree_major;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        /**
         * Like sex, age is a String, not a number, so range checks or sorting by age need parsing
         * first.
         */
        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getRecommend_reason() {
            return recommend_reason;
        }

        public void setRecommend_reason(String recommend_reason) {
            this.recommend_reason = recommend_reason;
        }

        @Override
        public String toString() {
            // Covers fifteen of the twenty-seven fields; the ids, send and accept times,
            // resume_status, salary, refuse_reason, work_address and phone_number are left out.
            // apply_days and recommend_reason print without quotes, unlike the other Strings, so a
            // null there prints as bare null.
            return "Data{" +
                    "apply_days=" + apply_days +
                    ", head_icon='" + head_icon + '\'' +
                    ", jobhunter_name='" + jobhunter_name + '\'' +
                    ", jobhunter_id='" + jobhunter_id + '\'' +
                    ", resume_update_time='" + resume_update_time + '\'' +
                    ", work_years='" + work_years + '\'' +
                    ", living_place='" + living_place + '\'' +
                    ", last_job='" + last_job + '\'' +
                    ", last_company='" + last_company + '\'' +
                    ", top_degree='" + top_degree + '\'' +
                    ", top_degree_school='" + top_degree_school + '\'' +
                    ", top_degree_major='" + top_degree_major + '\'' +
                    ", sex='" + sex + '\'' +
                    ", age='" + age + '\'' +
                    ", recommend_reason=" + recommend_reason +
                    '}';
        }

    }
}
