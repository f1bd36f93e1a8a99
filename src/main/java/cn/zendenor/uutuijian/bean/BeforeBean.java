/*
 * Holds three string values (job name, balance and difference), each with a plain getter and
 * setter and no validation.
 */
package cn.zendenor.uutuijian.bean;

public class BeforeBean extends BaseBean {

    private String job_name;
    /**
     * Balance and difference are Strings, so any arithmetic between them needs parsing and
     * handling of null first.
     */
    private String balance;
    private String difference;

    public String getJob_name() {
        return job_name;
    }

    public void setJob_name(String job_name) {
        this.job_name = job_name;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getDifference() {
        return difference;
    }

    public void setDifference(String difference) {
        this.difference = difference;
    }
}
