/*
 * Plain holder for energy history: an outer code and data object, the data holding a list of
 * history entries, an overall value as text and an integer count. Each entry is a type number plus
 * time and value strings, and every getter returns what its setter stored.
 */
package com.landedor.candy.project.moudle.bean;

import java.util.List;

public class EnergyBean {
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
        private List<EnergyHistoryBOListBean> energyHistoryBOList;
        /**
         * The overall value is text while the count beside it is an int. The class does not check
         * that this value equals the sum of the entries' values.
         */
        private String totalEnergyValue;
        private int total;

        public List<EnergyHistoryBOListBean> getEnergyHistoryBOList() {
            return energyHistoryBOList;
        }

        public void setEnergyHistoryBOList(List<EnergyHistoryBOListBean> energyHistoryBOList) {
            this.energyHistoryBOList = energyHistoryBOList;
        }

        public String getTotalEnergyValue() {
            return totalEnergyValue;
        }

        public void setTotalEnergyValue(String totalEnergyValue) {
            this.totalEnergyValue = totalEnergyValue;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public static class EnergyHistoryBOListBean {
            /**
             * An int code whose meaning is not defined here, so callers map it themselves. Note
             * that 0 is also what an unset entry reads.
             */
            private int energyType;
            private String energyDateTime;
            private String energyValue;

            public int getEnergyType() {
                return energyType;
            }

            public void setEnergyType(int energyType) {
                this.energyType = energyType;
            }

            public String getEnergyDateTime() {
                return energyDateTime;
            }

            public void setEnergyDateTime(String energyDateTime) {
                this.energyDateTime = energyDateTime;
            }

            public String getEnergyValue() {
                return energyValue;
            }

            public void setEnergyValue(String energyValue) {
                this.energyValue = energyValue;
            }
        }
    }
}
