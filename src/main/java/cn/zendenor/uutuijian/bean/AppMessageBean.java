/*
 * Carries a message total and a list of message records, each a set of string fields for id,
 * title, description, picture, link, time and type. Both classes expose getters only, so every
 * value stays null unless it is assigned reflectively.
 */
package cn.zendenor.uutuijian.bean;

import java.util.List;

public class AppMessageBean extends BaseBean{

    private String total;//消息总条数

    public String getTotal() {
        return total;
    }

    public List<AppMessageData> getData() {
        return data;
    }

    /**
     * The total field is a String kept apart from this list. Neither is computed from the other,
     * so the two can disagree.
     */
    private List<AppMessageData> data;//消息数据list

    /**
     * Static nested, so instances need no enclosing AppMessageBean.
     */
    public static class AppMessageData{

        private String user_id;
        private String message_id;
        private String message_title;
        private String message_describe;
        private String message_picture;
        private String message_url;
        private String time;
        private String type;

        public String getUser_id() {
            return user_id;
        }

        public String getMessage_id() {
            return message_id;
        }

        public String getMessage_title() {
            return message_title;
        }

        public String getMessage_describe() {
            return message_describe;
        }

        public String getMessage_picture() {
            return message_picture;
        }

        public String getMessage_url() {
            return message_url;
        }

        public String getTime() {
            return time;
        }

        public String getType() {
            return type;
        }
    }
}
