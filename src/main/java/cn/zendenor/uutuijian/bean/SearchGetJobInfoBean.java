/*
 * Carries one resume-search result: the outer type extends BaseBean and holds a single
 * JsonRootBean with the candidate's id, name, wanted job and trade, salary, work place,
 * experience, education and update time. Several values come both as a ready display string and as
 * a separate _from/_to pair, so callers can show the text or work with the bounds. The types only
 * store and return values: nothing here checks, converts or links fields, so anything never set
 * reads null for strings and 0 for the int fields.
 */
package cn.zendenor.uutuijian.bean;

import java.io.Serializable;

public class SearchGetJobInfoBean extends BaseBean {

    /**
     * Stays null until setData is called, so readers of getData must handle null.
     */
    private JsonRootBean data;

    public JsonRootBean getData() {
        return data;
    }

    public void setData(JsonRootBean data) {
        this.data = data;
    }

    /**
     * Serializable so the record can travel through Java serialization; every field is an int, a
     * String or a String array, all of which serialize without extra work.
     */
    public static class JsonRootBean implements Serializable {

        /**
         * Age bounds are plain ints; when never set both read 0, which cannot be told apart from
         * an explicit 0.
         */
        private int age_from;
        private int age_to;
        private String degree;//学历
        /**
         * Lower and upper education bounds as text, kept apart from the display value degree; the
         * setters never check that from comes before to.
         */
        private String degree_from;
        private String degree_to;
        /**
         * Stored as a bare int with no mapping here; an unset value reads 0.
         */
        private int gender;
        private String id;//简历id
        private String job_trade;
        /**
         * getKeywords hands out this same array, so changing its elements changes the bean; it may
         * also be null.
         */
        private String[] keywords;
        private String name;
        /**
         * Ready-made text; salary_from and salary_to below keep the bounds separately as strings,
         * so comparing them needs parsing first.
         */
        private String salary;//期望月薪
        private String salary_from;
        private String salary_to;
        private String uu_job;//期望岗位
        private String uu_trade;
        private String work_address;//期望工作地
        private String work_years;//工作经验
        private String work_years_from;
        private String work_years_to;
        /**
         * Two separate strings for the update time; nothing here keeps them consistent, so setting
         * one leaves the other unchanged.
         */
        private String update_day_name;//更新时间
        private String resume_update_day;//更新时间

        public String getUpdate_day_name() {
            return update_day_name;
        }

        public void setUpdate_day_name(String update_day_name) {
            this.update_day_name = update_day_name;
        }

        public String getResume_update_day() {
            return resume_update_day;
        }

        public void setResume_update_day(String resume_update_day) {
            this.resume_update_day = resume_update_day;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public int getAge_from() {
            return age_from;
        }

        public void setAge_from(int age_from) {
            this.age_from = age_from;
        }

        public int getAge_to() {
            return age_to;
        }

        public void setAge_to(int age_to) {
            this.age_to = age_to;
        }

        public String[] getKeywords() {
            return keywords;
        }

        public void setKeywords(String[] keywords) {
            this.keywords = keywords;
        }

        public void setDegree(String degree) {
            this.degree = degree;
        }

        public String getDegree() {
            return degree;
        }

        public void setDegree_from(String degree_from) {
            this.degree_from = degree_from;
        }

        public String getDegree_from() {
            return degree_from;
        }

        public void setDegree_to(String degree_to) {
            this.degree_to = degree_to;
        }

        public String getDegree_to() {
            return degree_to;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public void setJob_trade(String job_trade) {
            this.job_trade = job_trade;
        }

        public String getJob_trade() {
            return job_trade;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setSalary(String salary) {
            this.salary = salary;
        }

        public String getSalary() {
            return salary;
        }

        public void setSalary_from(String salary_from) {
            this.salary_from = salary_from;
        }

        public String getSalary_from() {
            return salary_from;
        }

        public void setSalary_to(String salary_to) {
            this.salary_to = salary_to;
        }

        public String getSalary_to() {
            return salary_to;
        }

        public void setUu_job(String uu_job) {
            this.uu_job = uu_job;
        }

        public String getUu_job() {
            return uu_job;
        }

        public void setUu_trade(String uu_trade) {
            this.uu_trade = uu_trade;
        }

        public String getUu_trade() {
            return uu_trade;
        }

        public void setWork_address(String work_address) {
            this.work_address = work_address;
        }

        public String getWork_address() {
            return work_address;
        }

        public void setWork_years(String work_years) {
            this.work_years = work_years;
        }

        public String getWork_years() {
            return work_years;
        }

        public void setWork_years_from(String work_years_from) {
            this.work_years_from = work_years_from;
        }

        public String getWork_years_from() {
            return work_years_from;
        }

        public void setWork_years_to(String work_years_to) {
            this.work_years_to = work_years_to;
        }

        public String getWork_years_to() {
            return work_years_to;
        }
    }
}
