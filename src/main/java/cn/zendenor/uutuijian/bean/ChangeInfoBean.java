/*
 * Wraps one profile record holding an icon link, sex, a trade with its id and parent id, a job
 * title and a name, all as strings behind getters only.
 */
package cn.zendenor.uutuijian.bean;

public class ChangeInfoBean extends BaseBean {

    private ChangeInfoData data;

    public ChangeInfoData getData() {
        return data;
    }

    /**
     * Prints data through its own toString. ChangeInfoData does not override it, so the output
     * shows a class name and hash rather than field values, or null when data is unset.
     */
    @Override
    public String toString() {
        return "ChangeInfoBean{" +
                "data=" + data +
                '}';
    }

    /**
     * Inner class, so an instance keeps a hidden reference to the enclosing ChangeInfoBean.
     */
    public class ChangeInfoData {
        private String icon_url;
        private String sex;
        private String trade;
        private String trade_id;
        private String trade_parent_id;
        private String user_job_title;
        private String user_name;

        public String getIcon_url() {
            return icon_url;
        }

        public String getSex() {
            return sex;
        }

        public String getUser_job_title() {
            return user_job_title;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getTrade() {
            return trade;
        }

        public String getTrade_id() {
            return trade_id;
        }

        public String getTrade_parent_id() {
            return trade_parent_id;
        }
    }
}
