/*
 * Plain holder for a code, a message and a nested data object with two string values. Nothing is
 * validated, so callers must check for null data before reading those values.
 */
package com.landedor.candy.project.moudle.bean;

public class AuthTokenBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Both values are independent strings, and nothing here requires them to be set together.
     */
    public static class DataBean {
        private String bizId;
        private String token;

        public String getBizId() {
            return bizId;
        }

        public void setBizId(String bizId) {
            this.bizId = bizId;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
