/*
 * Common base of the reply beans; with getters only, its fields are filled by reflective JSON
 * parsing and are read-only after that.
 */
package cn.zendenor.uutuijian.bean;

import java.io.Serializable;

/**
 * Reply envelope: error_code "0" means success, msg carries the server text. Payload fields
 * sit beside these two in each subclass.
 */
public class BaseBean implements Serializable {

    private String error_code;
    private String msg;

    public String getError_code() {
        return error_code;
    }

    public String getMsg() {
        return msg;
    }
}
