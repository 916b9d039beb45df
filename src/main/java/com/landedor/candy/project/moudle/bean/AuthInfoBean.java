/*
 * Plain holder for a code plus a nested data object with two string fields. Getters return what
 * the setters stored, or null or 0 until set.
 */
package com.landedor.candy.project.moudle.bean;

public class AuthInfoBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String userName;
        /**
         * Kept as a string rather than a number, so leading zeros or letters survive unchanged.
         */
        private String certificationNumber;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getCertificationNumber() {
            return certificationNumber;
        }

        public void setCertificationNumber(String certificationNumber) {
            this.certificationNumber = certificationNumber;
        }
    }
}
