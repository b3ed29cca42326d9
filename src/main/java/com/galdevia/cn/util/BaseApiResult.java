package com.galdevia.cn.util;

/**
 * The envelope every API reply carries. Gson fills code by name; 0 means success.
 */
public class BaseApiResult {
    private int code;

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "BaseApiResult{" +
                "code=" + code +
                '}';
    }
}
