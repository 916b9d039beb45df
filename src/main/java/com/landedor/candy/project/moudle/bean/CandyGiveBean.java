/*
 * Plain holder for a paged list of transfer records: an outer code and data object, the data
 * carrying records and a total count, each record made of four strings. Nothing is derived or
 * checked, and unset fields read null or 0.
 */
package com.landedor.candy.project.moudle.bean;

import java.util.List;

public class CandyGiveBean {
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
        private List<ListBean> list;
        /**
         * Independent of the list size, so a page can hold fewer records than this count.
         */
        private int total;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public static class ListBean {
            /**
             * Source and target addresses are separate strings and may be equal, since nothing
             * here rejects that.
             */
            private String fromCandyAddress;
            private String toCandyAddress;
            /**
             * The amount is a string, so summing amounts needs parsing first; adding the strings
             * directly would concatenate them.
             */
            private String candyNum;
            private String giveAwayDate;

            public String getFromCandyAddress() {
                return fromCandyAddress;
            }

            public void setFromCandyAddress(String fromCandyAddress) {
                this.fromCandyAddress = fromCandyAddress;
            }

            public String getToCandyAddress() {
                return toCandyAddress;
            }

            public void setToCandyAddress(String toCandyAddress) {
                this.toCandyAddress = toCandyAddress;
            }

            public String getCandyNum() {
                return candyNum;
            }

            public void setCandyNum(String candyNum) {
                this.candyNum = candyNum;
            }

            public String getGiveAwayDate() {
                return giveAwayDate;
            }

            public void setGiveAwayDate(String giveAwayDate) {
                this.giveAwayDate = giveAwayDate;
            }
        }
    }
}
