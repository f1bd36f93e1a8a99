/*
 * One job as parsed from a job list or search reply. Only the name and the isselect flag have
 * setters, so a list can rename or toggle a row in place without fetching it again.
 */
package cn.zendenor.uutuijian.bean;

import java.io.Serializable;

/**
 * One job row. isselect "1" means the job is being recommended; date and over_time are epoch
 * seconds as text.
 */
public class JobBean implements Serializable {

    private String jobid;
    private String name;
    private String isselect;
    private String channel_type;
    private String salary;
    private String work_address;
    private String work_years;
    private String degree;
    private String branch_name;
    private String date;
    /**
     * Same seconds-as-text form as date; multiply by 1000 to get a millisecond time.
     */
    private String over_time;

    public String getJobid() {
        return jobid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsselect() {
        return isselect;
    }

    /**
     * Stores the text code as given; "1" is the only value that the class comment gives a meaning.
     */
    public void setIsselect(String isselect) {
        this.isselect = isselect;
    }

    public String getChannel_type() {
        return channel_type;
    }

    public String getSalary() {
        return salary;
    }

    public String getWork_address() {
        return work_address;
    }

    public String getWork_years() {
        return work_years;
    }

    public String getDegree() {
        return degree;
    }

    public String getBranch_name() {
        return branch_name;
    }

    public String getDate() {
        return date;
    }

    public String getOver_time() {
        return over_time;
    }
}
