/*
 * Wraps a list of EmailChannel entries, each with a type, name, unread marker, suffix and count,
 * all mutable through plain accessors with no checks.
 */
package cn.zendenor.uutuijian.bean;

import java.io.Serializable;
import java.util.List;

public class EmailChannelBean extends BaseBean {

    private List<EmailChannel> data;

    public List<EmailChannel> getData() {
        return data;
    }

    public void setData(List<EmailChannel> data) {
        this.data = data;
    }

    /**
     * Inner and Serializable, so an instance holds a hidden reference to its EmailChannelBean, and
     * serializing it also writes that outer object, which must then be serializable.
     */
    public class EmailChannel implements Serializable {

        private String email_type;
        private String email_name;
        /**
         * un_read is a String while email_num is an int. The unread value needs parsing before it
         * can be compared with the count, and email_num reads 0 when unset.
         */
        private String un_read;
        private int email_num;

        public String getSuffix() {
            return suffix;
        }

        public void setSuffix(String suffix) {
            this.suffix = suffix;
        }

        private String suffix;

        public int getEmail_num() {
            return email_num;
        }

        public void setEmail_num(int email_num) {
            this.email_num = email_num;
        }

        public String getUn_read() {
            return un_read;
        }

        public void setUn_read(String un_read) {
            this.un_read = un_read;
        }

        public String getEmail_type() {
            return email_type;
        }

        public void setEmail_type(String email_type) {
            this.email_type = email_type;
        }

        public String getEmail_name() {
            return email_name;
        }

        public void setEmail_name(String email_name) {
            this.email_name = email_name;
        }
    }
}
