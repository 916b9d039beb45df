/*
 * Plain holder for a paged list: an outer code and data object, the data holding entries and a
 * total count, each entry made of three strings. There is no logic, so the list is null, not
 * empty, until set, and total is independent of the list's size.
 */
package com.landedor.candy.project.moudle.bean;

import java.util.List;

public class CandyDetailBean {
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
         * Null until set, so callers iterating it should check it first.
         */
        private List<ListBean> list;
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
             * Dates and times are strings, not parsed types, so their format is whatever was
             * stored and comparing them needs parsing first.
             */
            private String productDate;
            private String settlementTime;
            private String currentProduct;

            public String getProductDate() {
                return productDate;
            }

            public void setProductDate(String productDate) {
                this.productDate = productDate;
            }

            public String getSettlementTime() {
                return settlementTime;
            }

            public void setSettlementTime(String settlementTime) {
                this.settlementTime = settlementTime;
            }

            public String getCurrentProduct() {
                return currentProduct;
            }

            public void setCurrentProduct(String currentProduct) {
                this.currentProduct = currentProduct;
            }
        }
    }
}
