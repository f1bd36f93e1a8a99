/*
 * Holds one job seeker's summary fields and a list of ChatRecord entries, plus three int codes
 * labelled received, sent and system.
 */
package cn.zendenor.uutuijian.bean;

import java.util.List;

public class ChatListBean extends BaseBean {

    /**
     * Compile-time constants, so their values are inlined into code that reads them, and
     * renumbering requires recompiling those readers.
     */
    public static final int TYPE_RECEIVED = 0;
    public static final int TYPE_SENT = 1;
    public static final int TYPE_SYSTEM = 2;


    /**
     * Only person_id has a setter. The other summary fields and chat_record are read-only through
     * this class and stay null unless assigned reflectively.
     */
    private String person_id;
    private String apply_days;
    private String jobhunter_name;
    private String resume_update_time;
    private String work_years;
    private String living_place;
    private String top_degree;
    private String sex;
    private String head_icon;

    public String getPerson_id() {
        return person_id;
    }

    public void setPerson_id(String person_id) {
        this.person_id = person_id;
    }

    public String getApply_days() {
        return apply_days;
    }

    public String getJobhunter_name() {
        return jobhunter_name;
    }

    public String getResume_update_time() {
        return resume_update_time;
    }

    public String getWork_years() {
        return work_years;
    }

    public String getLiving_place() {
        return living_place;
    }

    public String getTop_degree() {
        return top_degree;
    }

    public String getSex() {
        return sex;
    }

    public List<ChatRecord> getChat_record() {
        return chat_record;
    }

    /**
     * Null until assigned, and each element is a ChatRecord.
     */
    private List<ChatRecord> chat_record;


}
