/*
 * Holds one explanation entry for each kind of action: invite, login, recharge, recommend,
 * registration and sharing by email, each made of an operate string and its operate_describe text.
 * UbExplainBean wraps a single DataBean, and DataBean keeps one reference per action kind, each
 * typed by its own nested class. The six nested classes share the same two fields and accessors
 * but are distinct types with no common parent, so code that reads them has to name each type.
 * Nothing is computed, and entries that are absent stay null.
 */
package cn.zendenor.uutuijian.bean;

public class UbExplainBean extends BaseBean{

    /**
     * Null until setData is called; check it before calling any DataBean getter.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without an UbExplainBean instance; each slot is
     * independent and any of them may be null.
     */
    public static class DataBean {

        private InviteBean invite;
        private LoginBean login;
        private RechargeBean recharge;
        private RecommendBean recommend;
        private RegBean reg;
        /**
         * Each of these six references is read and written only through its own getter and setter
         * pair below; setting one never touches the others.
         */
        private ShareEmailBean share_email;

        public ShareEmailBean getShare_email() {
            return share_email;
        }

        public void setShare_email(ShareEmailBean share_email) {
            this.share_email = share_email;
        }

        public RegBean getReg() {
            return reg;
        }

        public void setReg(RegBean reg) {
            this.reg = reg;
        }

        public RecommendBean getRecommend() {
            return recommend;
        }

        public void setRecommend(RecommendBean recommend) {
            this.recommend = recommend;
        }

        public RechargeBean getRecharge() {
            return recharge;
        }

        public void setRecharge(RechargeBean recharge) {
            this.recharge = recharge;
        }

        public LoginBean getLogin() {
            return login;
        }

        public void setLogin(LoginBean login) {
            this.login = login;
        }

        public InviteBean getInvite() {
            return invite;
        }

        public void setInvite(InviteBean invite) {
            this.invite = invite;
        }

        /**
         * Same shape as LoginBean, RechargeBean, RecommendBean, RegBean and ShareEmailBean, yet
         * not interchangeable with them: a value of one type cannot be put into another type's
         * slot.
         */
        public static class InviteBean {

            /**
             * Two texts per action; neither is checked, so an empty or null describe string is
             * passed through unchanged.
             */
            private String operate;
            private String operate_describe;

            public String getOperate() {
                return operate;
            }

            public void setOperate(String operate) {
                this.operate = operate;
            }

            public String getOperate_describe() {
                return operate_describe;
            }

            public void setOperate_describe(String operate_describe) {
                this.operate_describe = operate_describe;
            }
        }

        /**
         * Second of the six identical shapes; changing the fields of one class does not change the
         * others, so they have to be edited together to stay alike.
         */
        public static class LoginBean {

            private String operate;
            private String operate_describe;

            public String getOperate() {
                return operate;
            }

            public void setOperate(String operate) {
                this.operate = operate;
            }

            public String getOperate_describe() {
                return operate_describe;
            }

            public void setOperate_describe(String operate_describe) {
                this.operate_describe = operate_describe;
            }
        }

        public static class RechargeBean {

            private String operate;
            private String operate_describe;

            public String getOperate() {
                return operate;
            }

            public void setOperate(String operate) {
                this.operate = operate;
            }

            public String getOperate_describe() {
                return operate_describe;
            }

            public void setOperate_describe(String operate_describe) {
                this.operate_describe = operate_describe;
            }
        }

        public static class RecommendBean {

            private String operate;
            private String operate_describe;

            public String getOperate() {
                return operate;
            }

            public void setOperate(String operate) {
                this.operate = operate;
            }

            public String getOperate_describe() {
                return operate_describe;
            }

            public void setOperate_describe(String operate_describe) {
                this.operate_describe = operate_describe;
            }
        }

        public static class RegBean {

            private String operate;
            private String operate_describe;

            public String getOperate() {
                return operate;
            }

            public void setOperate(String operate) {
                this.operate = operate;
            }

            public String getOperate_describe() {
                return operate_describe;
            }

            public void setOperate_describe(String operate_describe) {
                this.operate_describe = operate_describe;
            }
        }

        /**
         * Holds the entry for the share_email slot and is built the same way as the five classes
         * above.
         */
        public static class ShareEmailBean {

            private String operate;
            private String operate_describe;

            public String getOperate() {
                return operate;
            }

            public void setOperate(String operate) {
                this.operate = operate;
            }

            public String getOperate_describe() {
                return operate_describe;
            }

            public void setOperate_describe(String operate_describe) {
                this.operate_describe = operate_describe;
            }
        }
    }
}
