/*
 * Plain holder for a code plus a data object describing an app version: a version name, a download
 * address, a numeric code, an upgrade flag and a description.
 */
package com.landedor.candy.project.moudle.bean;

public class VersionBean {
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
        private String appVersion;
        /**
         * Stored as text and not validated here.
         */
        private String appUrl;
        /**
         * The int code is the field to compare numerically. The version name is a string, and as
         * text "1.10" sorts before "1.9".
         */
        private int appCode;
        /**
         * An int flag with no values defined here; unset reads 0.
         */
        private int fetchUpgrade;
        private String appDesc;

        public String getAppVersion() {
            return appVersion;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public String getAppUrl() {
            return appUrl;
        }

        public void setAppUrl(String appUrl) {
            this.appUrl = appUrl;
        }

        public int getAppCode() {
            return appCode;
        }

        public void setAppCode(int appCode) {
            this.appCode = appCode;
        }

        public int getFetchUpgrade() {
            return fetchUpgrade;
        }

        public void setFetchUpgrade(int fetchUpgrade) {
            this.fetchUpgrade = fetchUpgrade;
        }

        public String getAppDesc() {
            return appDesc;
        }

        public void setAppDesc(String appDesc) {
            this.appDesc = appDesc;
        }
    }
}
