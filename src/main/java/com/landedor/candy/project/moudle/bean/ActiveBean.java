/*
 * Plain data holder with three nested levels: an outer object with a numeric code and a data
 * object, the data object with a page of entries plus a total count, and each entry carrying user
 * and activity fields. No member computes anything. Every getter returns exactly what its setter
 * last stored, so unset ints read 0 and unset references read null.
 */
package com.landedor.candy.project.moudle.bean;

import java.util.List;

public class ActiveBean {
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
         * Null until set. Nothing here ties the list to total, so callers that page must not
         * assume the list size equals total.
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
            private String userAvatar;
            private String userNickName;
            private String userPhone;
            /**
             * Activity values are kept as strings, so any arithmetic on them needs parsing first,
             * and that can fail on non-numeric text.
             */
            private String helpActivity;
            private String baseActivity;
            /**
             * Stored as a long, unlike the other fields; this class does not fix its unit.
             */
            private long effectDate;
            private int authStatus;

            public String getUserAvatar() {
                return userAvatar;
            }

            public void setUserAvatar(String userAvatar) {
                this.userAvatar = userAvatar;
            }

            public String getUserNickName() {
                return userNickName;
            }

            public void setUserNickName(String userNickName) {
                this.userNickName = userNickName;
            }

            public String getUserPhone() {
                return userPhone;
            }

            public void setUserPhone(String userPhone) {
                this.userPhone = userPhone;
            }

            public String getHelpActivity() {
                return helpActivity;
            }

            public void setHelpActivity(String helpActivity) {
                this.helpActivity = helpActivity;
            }

            public String getBaseActivity() {
                return baseActivity;
            }

            public void setBaseActivity(String baseActivity) {
                this.baseActivity = baseActivity;
            }

            public long getEffectDate() {
                return effectDate;
            }

            public void setEffectDate(long effectDate) {
                this.effectDate = effectDate;
            }

            public int getAuthStatus() {
                return authStatus;
            }

            public void setAuthStatus(int authStatus) {
                this.authStatus = authStatus;
            }
        }
    }
}
