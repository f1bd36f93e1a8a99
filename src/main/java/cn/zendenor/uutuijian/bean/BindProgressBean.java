/*
 * Wraps one progress record with an end flag, a page total and three int arrays, all readable and
 * writable through accessors with no checks.
 */
package cn.zendenor.uutuijian.bean;

public class BindProgressBean extends BaseBean{

    private ProgressBean data;

    public ProgressBean getData() {
        return data;
    }

    public void setData(ProgressBean data) {
        this.data = data;
    }

    /**
     * Inner (non-static) class, so each instance holds a hidden reference to an enclosing
     * BindProgressBean and must be created through one.
     */
    public class ProgressBean{

        /**
         * Primitive ints default to 0 when never set. This class gives no meaning to any
         * particular value.
         */
        private int is_end;
        private int total_page;
        private int[] successed;
        private int[] failed;
        private int[] original;

        public int getIs_end() {
            return is_end;
        }

        public void setIs_end(int is_end) {
            this.is_end = is_end;
        }

        public int getTotal_page() {
            return total_page;
        }

        public void setTotal_page(int total_page) {
            this.total_page = total_page;
        }

        /**
         * Returns the stored array itself, and each setter stores the caller's array as given, so
         * changes made through either reference show up in the bean.
         */
        public int[] getSuccessed() {
            return successed;
        }

        public void setSuccessed(int[] successed) {
            this.successed = successed;
        }

        public int[] getFailed() {
            return failed;
        }

        public void setFailed(int[] failed) {
            this.failed = failed;
        }

        public int[] getOriginal() {
            return original;
        }

        public void setOriginal(int[] original) {
            this.original = original;
        }
    }
}
