/*
 * Reply listing past searches, each SearchHistory pairing an id with the search text that was
 * entered.
 */
package cn.zendenor.uutuijian.bean;

import java.io.Serializable;
import java.util.List;

public class SearchHistoryBean extends BaseBean {

    private List<SearchHistory> data;

    public List<SearchHistory> getData() {
        return data;
    }

    public static class SearchHistory implements Serializable {

        private String search_id;
        private String search_name;

        public String getSearch_id() {
            return search_id;
        }

        public String getSearch_name() {
            return search_name;
        }
    }
}
