/*
 * Holds a response envelope whose data is a list of DataBean records. Each record describes one
 * held mach: its id, candyId, code and name, buy and expiry times, status, and speed and
 * production figures. As in the other envelopes, there are only fields with getters and setters.
 * Times are longs while production figures are strings, so date and number handling is left to
 * callers.
 */
package com.landedor.candy.project.moudle.bean;

import java.util.List;

public class MyMachBean {
    private int code;
    private String msg;
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Numeric id of the entry, 0 when unset.
         */
        private int id;
        private String candyId;
        private String machCode;
        private String machName;
        private String machValues;
        /**
         * buyTime and exprieTime are longs with no unit fixed here. Their difference is the span
         * in that same unit: for example, 5000 and 8000 give 3000.
         */
        private long buyTime;
        private long exprieTime;
        /**
         * Int status that is not interpreted here; it is 0 when unset.
         */
        private int machStatus;
        private String machBaseActivity;
        private String baseSpeed;
        /**
         * alreadyProduct and estimateProduct are strings, so numeric comparison needs parsing,
         * since text order puts "9" after "10".
         */
        private String alreadyProduct;
        private String estimateProduct;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCandyId() {
            return candyId;
        }

        public void setCandyId(String candyId) {
            this.candyId = candyId;
        }

        public String getMachCode() {
            return machCode;
        }

        public void setMachCode(String machCode) {
            this.machCode = machCode;
        }

        public String getMachName() {
            return machName;
        }

        public void setMachName(String machName) {
            this.machName = machName;
        }

        public String getMachValues() {
            return machValues;
        }

        public void setMachValues(String machValues) {
            this.machValues = machValues;
        }

        public long getBuyTime() {
            return buyTime;
        }

        public void setBuyTime(long buyTime) {
            this.buyTime = buyTime;
        }

        public long getExprieTime() {
            return exprieTime;
        }

        public void setExprieTime(long exprieTime) {
            this.exprieTime = exprieTime;
        }

        public int getMachStatus() {
            return machStatus;
        }

        public void setMachStatus(int machStatus) {
            this.machStatus = machStatus;
        }

        public String getMachBaseActivity() {
            return machBaseActivity;
        }

        public void setMachBaseActivity(String machBaseActivity) {
            this.machBaseActivity = machBaseActivity;
        }

        public String getBaseSpeed() {
            return baseSpeed;
        }

        public void setBaseSpeed(String baseSpeed) {
            this.baseSpeed = baseSpeed;
        }

        public String getAlreadyProduct() {
            return alreadyProduct;
        }

        public void setAlreadyProduct(String alreadyProduct) {
            this.alreadyProduct = alreadyProduct;
        }

        public String getEstimateProduct() {
            return estimateProduct;
        }

        public void setEstimateProduct(String estimateProduct) {
            this.estimateProduct = estimateProduct;
        }
    }
}
