/*
 * Reply to a job search, with the matching JobBean rows in data.
 */
package cn.zendenor.uutuijian.bean;

import java.util.List;

public class SearchJobBean extends BaseBean {

    private List<JobBean> data;

    public List<JobBean> getData() {
        return data;
    }
}
