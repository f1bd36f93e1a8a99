/*
 * Wraps a single job description made of company address and details, degree, function, job name,
 * salary, short name and work years. All are strings with plain getters and setters and no
 * validation.
 */
package cn.zendenor.uutuijian.bean;

import java.io.Serializable;

public class GetJobInfoBean extends BaseBean {

    /**
     * Null until setData is called, so readers of getData must check before touching the job
     * fields.
     */
    private JobInfoBean data;


    public JobInfoBean getData() {
        return data;
    }


    public void setData(JobInfoBean data) {
        this.data = data;
    }

    /**
     * Inner and Serializable. Each instance holds a hidden reference to a GetJobInfoBean and must
     * be created through one, and serializing it also writes that outer object, which must then be
     * serializable.
     */
    public class JobInfoBean implements Serializable {
        private String company_address;
        private String company_details;
        private String degree;
        private String function;
        private String jobname;
        /**
         * Salary and work_years are free-text Strings with no range or format enforced, so any
         * numeric use must parse them and handle failure or null.
         */
        private String salary;
        private String short_name;
        private String work_years;

        public String getCompany_address() {
            return company_address;
        }

        public void setCompany_address(String company_address) {
            this.company_address = company_address;
        }

        public String getCompany_details() {
            return company_details;
        }

        public void setCompany_details(String company_details) {
            this.company_details = company_details;
        }

        public String getDegree() {
            return degree;
        }

        public void setDegree(String degree) {
            this.degree = degree;
        }

        public String getFunction() {
            return function;
        }

        public void setFunction(String function) {
            this.function = function;
        }

        public String getJobname() {
            return jobname;
        }

        public void setJobname(String jobname) {
            this.jobname = jobname;
        }

        public String getSalary() {
            return salary;
        }

        public void setSalary(String salary) {
            this.salary = salary;
        }

        public String getShort_name() {
            return short_name;
        }

        public void setShort_name(String short_name) {
            this.short_name = short_name;
        }

        public String getWork_years() {
            return work_years;
        }

        public void setWork_years(String work_years) {
            this.work_years = work_years;
        }


    }
}
