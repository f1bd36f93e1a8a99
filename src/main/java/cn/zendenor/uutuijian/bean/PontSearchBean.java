/*
 * Holds one PondSearchEntity that pairs area, trade and update-time text, each with its own id
 * field, with a total, a condition string and a list of rows. The row type is borrowed from
 * SearchBean.ResumeListBean, so both beans share one row shape. Every field has a getter and a
 * setter.
 */
package cn.zendenor.uutuijian.bean;

import java.util.List;

/**
 * Description：候选人搜索
 */
public class PontSearchBean extends BaseBean {

    private PondSearchEntity data;

    public PondSearchEntity getData() {
        return data;
    }

    public void setData(PondSearchEntity data) {
        this.data = data;
    }

    /**
     * Inner class, so each instance holds a reference to an enclosing PontSearchBean.
     */
    public class PondSearchEntity {

        private String area;
        private String area_id;
        private String condition_str;
        /**
         * Changing SearchBean.ResumeListBean changes these rows too, since this list uses that
         * type directly.
         */
        private List<SearchBean.ResumeListBean> recommendations_list_data;
        /**
         * An int here, while SearchBean.SearchEntity keeps total as a String, so code that handles
         * both must convert one side.
         */
        private int total;
        private String trade;
        private String trade_id;
        private String update_time;
        private String update_time_id;

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getArea_id() {
            return area_id;
        }

        public void setArea_id(String area_id) {
            this.area_id = area_id;
        }

        public String getCondition_str() {
            return condition_str;
        }

        public void setCondition_str(String condition_str) {
            this.condition_str = condition_str;
        }

        public List<SearchBean.ResumeListBean> getRecommendations_list_data() {
            return recommendations_list_data;
        }

        public void setRecommendations_list_data(List<SearchBean.ResumeListBean> recommendations_list_data) {
            this.recommendations_list_data = recommendations_list_data;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public String getTrade() {
            return trade;
        }

        public void setTrade(String trade) {
            this.trade = trade;
        }

        public String getTrade_id() {
            return trade_id;
        }

        public void setTrade_id(String trade_id) {
            this.trade_id = trade_id;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public String getUpdate_time_id() {
            return update_time_id;
        }

        public void setUpdate_time_id(String update_time_id) {
            this.update_time_id = update_time_id;
        }
    }


}
