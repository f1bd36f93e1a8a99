/*
 * Reply for the unread badge: data holds a message status code and two counts, received and not
 * received, all as text.
 */
package cn.zendenor.uutuijian.bean;

import java.io.Serializable;

public class RedPointBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String message_status;
        /**
         * Text, so parse it before showing a number on the badge.
         */
        private String no_receive_num;
        private String receive_num;

        public String getMessage_status() {
            return message_status;
        }

        public String getNo_receive_num() {
            return no_receive_num;
        }

        public String getReceive_num() {
            return receive_num;
        }
    }
}
