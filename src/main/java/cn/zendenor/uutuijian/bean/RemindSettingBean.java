/*
 * Wraps one RemindDataBean holding five String settings, each with a getter only; the outer bean
 * exposes a getter for data but no setter.
 */
package cn.zendenor.uutuijian.bean;

public class RemindSettingBean extends BaseBean {

    private RemindDataBean data;

    public RemindDataBean getData() {
        return data;
    }


    /**
     * Static nested class, so it can stand alone without a RemindSettingBean instance.
     */
    public static class RemindDataBean {

        private String is_bell_vibration;
        private String is_invite;
        private String has_agreed_message;
        private String has_refused_message;
        private String is_push_boot_message;

        public String getIs_bell_vibration() {
            return is_bell_vibration;
        }

        public String getIs_invite() {
            return is_invite;
        }

        public String getHas_agreed_message() {
            return has_agreed_message;
        }

        public String getHas_refused_message() {
            return has_refused_message;
        }

        public String getIs_push_boot_message() {
            return is_push_boot_message;
        }
    }
}
