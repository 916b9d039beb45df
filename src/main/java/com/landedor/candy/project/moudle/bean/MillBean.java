/*
 * Holds a response envelope whose data is a list of DataBean records. Each record describes one
 * kind of mach by its code, level, name, values, activity, factors, speed, profit, valid date,
 * counts and remark. There is no logic; every getter returns its stored field unchanged. getData()
 * returns the very list that was stored, so changes a caller makes to that list show up in later
 * calls.
 */
package com.landedor.candy.project.moudle.bean;

import java.util.List;

public class MillBean {
    private int code;
    private String msg;
    /**
     * Null until setData is called, so a caller must check for null before iterating.
     */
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

    /**
     * One entry of the list; it is static nested, so it needs no outer MillBean.
     */
    public static class DataBean {
        private String machCode;
        private String machLevel;
        private String machName;
        private String machValues;
        private String machBaseActivity;
        /**
         * machMaxFactor is an int while machInnerFactor is a string, so the two cannot be combined
         * without parsing the string first.
         */
        private int machMaxFactor;
        private String machInnerFactor;
        private String machBaseSpeed;
        private String machMaxProfit;
        private String machValidDate;
        /**
         * machMaxNum and remainNum are independent ints. Nothing here keeps remainNum within
         * 0..machMaxNum, so machMaxNum 5 with remainNum 7 is stored as given.
         */
        private int machMaxNum;
        private int remainNum;
        /**
         * Free text, null when unset.
         */
        private String remark;

        public String getMachName() {
            return machName;
        }

        public void setMachName(String machName) {
            this.machName = machName;
        }

        public String getMachCode() {
            return machCode;
        }

        public void setMachCode(String machCode) {
            this.machCode = machCode;
        }

        public String getMachLevel() {
            return machLevel;
        }

        public void setMachLevel(String machLevel) {
            this.machLevel = machLevel;
        }

        public String getMachValues() {
            return machValues;
        }

        public void setMachValues(String machValues) {
            this.machValues = machValues;
        }

        public String getMachBaseActivity() {
            return machBaseActivity;
        }

        public void setMachBaseActivity(String machBaseActivity) {
            this.machBaseActivity = machBaseActivity;
        }

        public int getMachMaxFactor() {
            return machMaxFactor;
        }

        public void setMachMaxFactor(int machMaxFactor) {
            this.machMaxFactor = machMaxFactor;
        }

        public String getMachInnerFactor() {
            return machInnerFactor;
        }

        public void setMachInnerFactor(String machInnerFactor) {
            this.machInnerFactor = machInnerFactor;
        }

        public String getMachBaseSpeed() {
            return machBaseSpeed;
        }

        public void setMachBaseSpeed(String machBaseSpeed) {
            this.machBaseSpeed = machBaseSpeed;
        }

        public String getMachMaxProfit() {
            return machMaxProfit;
        }

        public void setMachMaxProfit(String machMaxProfit) {
            this.machMaxProfit = machMaxProfit;
        }

        public String getMachValidDate() {
            return machValidDate;
        }

        public void setMachValidDate(String machValidDate) {
            this.machValidDate = machValidDate;
        }

        public int getMachMaxNum() {
            return machMaxNum;
        }

        public void setMachMaxNum(int machMaxNum) {
            this.machMaxNum = machMaxNum;
        }

        public int getRemainNum() {
            return remainNum;
        }

        public void setRemainNum(int remainNum) {
            this.remainNum = remainNum;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
