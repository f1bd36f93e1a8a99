/*
 * Describes a goods list. The outer bean holds a Goods object, which carries the value of one U
 * point and a list of Good items. Each Good has id, name, price and discount fields, plus two
 * setter-backed fields: a selection flag and a position. Goods and Good are static nested classes,
 * so they are created without enclosing instances.
 */
package cn.zendenor.uutuijian.bean;

import java.io.Serializable;
import java.util.List;

public class GetGoodsBean extends BaseBean {

    private Goods data;

    public Goods getData() {
        return data;
    }

    public void setData(Goods data) {
        this.data = data;
    }

    public static class Goods {
        /**
         * A String, so computing prices from it needs parsing. Nothing here derives it from the
         * goods' prices.
         */
        private String money_per_ub; // 1 U点价值多少元


        public String getMoney_per_ub() {
            return money_per_ub;
        }

        public List<Good> getGoods() {
            return goods;
        }

        private List<Good> goods;

        /**
         * Serializable although its enclosing Goods is not. As a static class it carries no outer
         * reference, so it can be serialized alone.
         */
        public static class Good implements Serializable{
            private String goods_id; // 商品id
            private String name; // 名称
            private String discount; // 折扣
            private String discount_price; // 折后价格
            private String price; // 原价
            private String u_sum;
            /**
             * Primitive flag, false until setSelect is called, and the only field here that is not
             * a String.
             */
            private boolean isSelect;

            public boolean isSelect() {
                return isSelect;
            }

            public void setSelect(boolean select) {
                isSelect = select;
            }

            public String getPosition() {
                return position;
            }

            public void setPosition(String position) {
                this.position = position;
            }

            /**
             * A String even though it names a list position, so index use needs parsing and a null
             * check.
             */
            private String position; // 商品列表位置

            public String getName() {
                return name;
            }

            public String getU_sum() {
                return u_sum;
            }

            public String getPrice() {
                return price;
            }

            public String getDiscount_price() {
                return discount_price;
            }

            public String getDiscount() {
                return discount;
            }

            public String getGoods_id() {
                return goods_id;
            }
        }
    }
}
