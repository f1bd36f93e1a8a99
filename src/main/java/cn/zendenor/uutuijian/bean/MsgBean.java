/*
 * Wraps one Data object that holds profile-style String fields and a list of ChatRecord entries.
 * MsgBean also defines four distinct public int constants, numbered 1 to 4. Only getters exist for
 * data and its fields, so nothing in this file assigns them.
 */
package cn.zendenor.uutuijian.bean;

import java.util.List;

public class MsgBean extends BaseBean {
    /**
     * The values run 1, 2, 3, 4 with no gaps or repeats, so each name maps to exactly one number
     * and each number back to one name.
     */
    public static final int HUNTER_SEND = 1;
    public static final int HR_SEND = 2;
    public static final int SYSTEM_SEND = 3;
    public static final int INVALID = 4;

    private Data data;

    public Data getData() {
        return data;
    }



    /**
     * Inner class, so creating one needs an enclosing MsgBean instance.
     */
    public class Data {

        private String age;
        private String head_url;
        private String sex;
        private String jobhunter_name;
        private String major;
        private String last_company;
        private String last_job;
        private String living_place;
        private String top_degree;
        private String top_degree_school;
        private String resume_update_time;
        private String work_years;
        /**
         * invite_status and is_effective are Strings, so callers compare text values rather than
         * numbers.
         */
        private String invite_status;
        private String job_id;
        private String is_effective;//猎头是否满足条件 Y  N

        private List<ChatRecord> chat_record;
        public String getIs_effective() {
            return is_effective;
        }

        public String getAge() {
            return age;
        }

        public String getSex() {
            return sex;
        }

        public String getHead_url() {
            return head_url;
        }

        public String getJob_id() {
            return job_id;
        }

        public String getJobhunter_name() {
            return jobhunter_name;
        }

        public String getLast_company() {
            return last_company;
        }

        public String getLast_job() {
            return last_job;
        }

        public String getLiving_place() {
            return living_place;
        }

        public String getMajor() {
            return major;
        }

        public String getTop_degree() {
            return top_degree;
        }

        public String getTop_degree_school() {
            return top_degree_school;
        }

        public String getResume_update_time() {
            return resume_update_time;
        }

        public String getWork_years() {
            return work_years;
        }

        public String getInvite_status() {
            return invite_status;
        }

        /**
         * Hands back the stored list reference, not a copy; it is null if never assigned.
         */
        public List<ChatRecord> getChat_record() {
            return chat_record;
        }


    }
}
