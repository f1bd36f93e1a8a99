/*
 * Reply holding a two-level industry tree: each IndustryBean is a top group with an id and a name,
 * and its sub_category lists Industry leaves with the same two fields.
 */
package cn.zendenor.uutuijian.bean;

import java.io.Serializable;
import java.util.List;

public class GetIndustryBean extends BaseBean {

    private List<IndustryBean> data;

    public List<IndustryBean> getData() {
        return data;
    }

    public static class IndustryBean implements Serializable {

        private String id;
        private String name;
        /**
         * Null when the group arrives without a sub_category array, so callers must check it
         * before iterating.
         */
        private List<Industry> sub_category;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<Industry> getSub_category() {
            return sub_category;
        }
    }

    public static class Industry implements Serializable {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
