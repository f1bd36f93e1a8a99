/*
 * Holds a single String, set_status, with a getter and a setter, on top of BaseBean.
 */
package cn.zendenor.uutuijian.bean;

/**
 * Description：判断是否存在交易密码
 */
public class PasswordExistsBean extends BaseBean {

    /**
     * set_status : Y
     */

    private String set_status;

    public String getSet_status() {
        return set_status;
    }

    public void setSet_status(String set_status) {
        this.set_status = set_status;
    }
}
