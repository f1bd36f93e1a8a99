/*
 * Reply listing the user's mail accounts; each EmailAccount holds an id, an address name, a
 * validity status and an unread count, all as strings exactly as parsed.
 */
package cn.zendenor.uutuijian.bean;

import java.io.Serializable;
import java.util.List;

public class EmailAccountListBean extends BaseBean {

    private List<EmailAccount> data;

    public List<EmailAccount> getData() {
        return data;
    }

    /**
     * status "1" means the account is valid; num is the unread count as text.
     */
    public static class EmailAccount implements Serializable {

        private String email_id;
        private String email_name;
        private String status;
        /**
         * Text, so callers must parse it before comparing it with zero or adding to it; a
         * non-numeric value fails to parse.
         */
        private String num;

        public String getEmail_id() {
            return email_id;
        }

        public String getEmail_name() {
            return email_name;
        }

        public String getStatus() {
            return status;
        }

        public String getNum() {
            return num;
        }
    }
}
