/*
 * Reply for one page of mail: data lists the EmailItemBean rows, and count_num gives a total as
 * text. Each row is read-only except its read and shared flags, which have setters so that a list
 * can mark a row in place.
 */
package cn.zendenor.uutuijian.bean;

import java.io.Serializable;
import java.util.List;

public class GetEmailListBean extends BaseBean {

    private String count_num;
    private List<EmailItemBean> data;

    public String getCount_num() {
        return count_num;
    }

    public List<EmailItemBean> getData() {
        return data;
    }

    /**
     * email_type "1" is a resume mail, is_read "0" unread, is_shared "1" shared; send_date is epoch
     * seconds as text.
     */
    public static class EmailItemBean implements Serializable {

        private String id;
        private String uu_email_id;
        private String addresser;
        private String email_from;
        private String subject;
        private String preview;
        private String email_type;
        private String is_read;
        private String is_shared;
        /**
         * Seconds, not milliseconds: multiply by 1000 before building a java.util.Date, so
         * "1500000000" becomes 1500000000000 ms.
         */
        private String send_date;

        public String getId() {
            return id;
        }

        public String getUu_email_id() {
            return uu_email_id;
        }

        public String getAddresser() {
            return addresser;
        }

        public String getEmail_from() {
            return email_from;
        }

        public String getSubject() {
            return subject;
        }

        public String getPreview() {
            return preview;
        }

        public String getEmail_type() {
            return email_type;
        }

        public String getIs_read() {
            return is_read;
        }

        /**
         * Takes the same text codes as the reply, where "0" means unread.
         */
        public void setIs_read(String is_read) {
            this.is_read = is_read;
        }

        public String getIs_shared() {
            return is_shared;
        }

        /**
         * Likewise text: "1" marks the mail as shared.
         */
        public void setIs_shared(String is_shared) {
            this.is_shared = is_shared;
        }

        public String getSend_date() {
            return send_date;
        }
    }
}
