/*
 * Reply listing account entries: count is an int total, and each UbiItem has a description, a
 * number, a balance and a time, all as text.
 */
package cn.zendenor.uutuijian.bean;

import java.io.Serializable;
import java.util.List;

public class UbiBean extends BaseBean {

    private int count;
    private List<UbiItem> data;

    public int getCount() {
        return count;
    }

    public List<UbiItem> getData() {
        return data;
    }

    /**
     * event_time is epoch seconds as text.
     */
    public static class UbiItem implements Serializable {

        private String description;
        private String number;
        private String balance;
        /**
         * Multiply by 1000 before formatting this as a date, so "1600000000" becomes 1600000000000
         * ms.
         */
        private String event_time;

        public String getDescription() {
            return description;
        }

        public String getNumber() {
            return number;
        }

        public String getBalance() {
            return balance;
        }

        public String getEvent_time() {
            return event_time;
        }
    }
}
