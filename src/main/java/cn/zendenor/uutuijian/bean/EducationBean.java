/*
 * Reply listing degree choices; each Degree pairs an id with its display text, both filled by
 * parsing and read through getters only.
 */
package cn.zendenor.uutuijian.bean;

import java.io.Serializable;
import java.util.List;

public class EducationBean extends BaseBean {

    private List<Degree> data;

    public List<Degree> getData() {
        return data;
    }

    public static class Degree implements Serializable {

        private String _id;
        private String degree;

        public String get_id() {
            return _id;
        }

        public String getDegree() {
            return degree;
        }
    }
}
