package cn.zendenor.uutuijian.bean;

import java.util.List;

/**
 * Reply with a list of JobBean rows in data and a total, kept as text, in count.
 */
public class ChannelJobListBean extends BaseBean {

    private String count;
    private List<JobBean> data;

    public String getCount() {
        return count;
    }

    public List<JobBean> getData() {
        return data;
    }
}
