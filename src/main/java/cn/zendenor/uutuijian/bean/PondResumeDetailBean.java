/*
 * Wraps one DataBean of six String fields whose names match the keys of the sample object in the
 * comment below. DataBean offers getters only, so nothing in this file assigns its fields.
 */
package cn.zendenor.uutuijian.bean;

public class PondResumeDetailBean extends BaseBean {
    /**
     * data : {"is_have_job":"Y","is_invite_limite":"N","is_wb_enough":"Y","invite_num":"15","balance":"1050.00","money":"50.00"}
     */
    private DataBean data;
    public DataBean getData() {
        return data;
    }

    /**
     * Static nested class, so it needs no enclosing PondResumeDetailBean; the sample keeps its
     * numbers quoted, such as 1050.00, matching how every field here is a String.
     */
    public static class DataBean {
        /**
         * is_have_job : Y
         * is_invite_limite : N
         * is_wb_enough : Y
         * invite_num : 15
         * balance : 1050.00
         * money : 50.00
         */

        private String is_have_job;
        private String is_invite_limite;
        private String is_wb_enough;
        private String invite_num;
        private String balance;
        private String money;

        public String getIs_have_job() {
            return is_have_job;
        }

        public String getIs_invite_limite() {
            return is_invite_limite;
        }

        public String getIs_wb_enough() {
            return is_wb_enough;
        }

        public String getInvite_num() {
            return invite_num;
        }

        public String getBalance() {
            return balance;
        }

        public String getMoney() {
            return money;
        }
    }
}
