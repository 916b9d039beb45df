/*
 * Plain holder for a code and a data object with two int version numbers; unset numbers read 0.
 */
package com.landedor.candy.project.moudle.bean;

public class PayVersionBean {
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
        /**
         * Two independent ints. Nothing here checks that the first is not greater than the second,
         * so range tests must handle either order.
         */
        private int giveAwayFromVersion;
        private int giveAwayToVersion;

        public int getGiveAwayFromVersion() {
            return giveAwayFromVersion;
        }

        public void setGiveAwayFromVersion(int giveAwayFromVersion) {
            this.giveAwayFromVersion = giveAwayFromVersion;
        }

        public int getGiveAwayToVersion() {
            return giveAwayToVersion;
        }

        public void setGiveAwayToVersion(int giveAwayToVersion) {
            this.giveAwayToVersion = giveAwayToVersion;
        }
    }
}
