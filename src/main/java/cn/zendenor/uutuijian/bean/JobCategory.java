/*
 * Reply with the job category tree: data is keyed by top category id, each SubCategoryBean names
 * its category and lists its children, and SubCategory nests to any depth.
 */
package cn.zendenor.uutuijian.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * data maps each top category id to its category; Gson keeps the JSON order.
 */
public class JobCategory extends BaseBean {

    private Map<String, SubCategoryBean> data;

    public Map<String, SubCategoryBean> getData() {
        return data;
    }

    public static class SubCategoryBean implements Serializable {

        private String id;
        private String category_name;
        private List<SubCategory> sub_category;

        public String getId() {
            return id;
        }

        public String getCategory_name() {
            return category_name;
        }

        public List<SubCategory> getSub_category() {
            return sub_category;
        }
    }

    /**
     * Recursive node with a name only and no id; its sub_category holds the next level down and is
     * null where the reply omits it.
     */
    public static class SubCategory implements Serializable {

        private String category_name;
        private List<SubCategory> sub_category;

        public String getCategory_name() {
            return category_name;
        }

        public List<SubCategory> getSub_category() {
            return sub_category;
        }
    }
}
