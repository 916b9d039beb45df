/*
 * Plain holder for invited-friend statistics: an outer code and data object, the data carrying a
 * list of friend entries plus several counters, each entry describing one user's profile and
 * mining figures. There is no logic or cross-check between members, so the counters and the list
 * can disagree. Every unset int reads 0 and every unset reference reads null.
 */
package com.landedor.candy.project.moudle.bean;

import java.util.List;

public class FriendsBean {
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
         * A daily figure held as text, unlike the integer counters below, so arithmetic combining
         * them needs parsing first.
         */
        private String totalBoostActivityEveryDay;
        private List<InviteFriendBOListBean> inviteFriendBOList;
        /**
         * The invited count and the auth, non-auth and mining counts are independent ints. Nothing
         * here makes auth plus non-auth equal the invited count. A ratio such as auth divided by
         * invited needs a check for 0 first, since integer division by zero throws
         * ArithmeticException.
         */
        private int inviteTotalFriends;
        private int authTotalFriends;
        private int nonAuthTotalFriends;
        private int miningTotalFriends;
        /**
         * Total count for paging, kept separate from the list's size.
         */
        private int total;

        public String getTotalBoostActivityEveryDay() {
            return totalBoostActivityEveryDay;
        }

        public void setTotalBoostActivityEveryDay(String totalBoostActivityEveryDay) {
            this.totalBoostActivityEveryDay = totalBoostActivityEveryDay;
        }

        public List<InviteFriendBOListBean> getInviteFriendBOList() {
            return inviteFriendBOList;
        }

        public void setInviteFriendBOList(List<InviteFriendBOListBean> inviteFriendBOList) {
            this.inviteFriendBOList = inviteFriendBOList;
        }

        public int getInviteTotalFriends() {
            return inviteTotalFriends;
        }

        public void setInviteTotalFriends(int inviteTotalFriends) {
            this.inviteTotalFriends = inviteTotalFriends;
        }

        public int getAuthTotalFriends() {
            return authTotalFriends;
        }

        public void setAuthTotalFriends(int authTotalFriends) {
            this.authTotalFriends = authTotalFriends;
        }

        public int getNonAuthTotalFriends() {
            return nonAuthTotalFriends;
        }

        public void setNonAuthTotalFriends(int nonAuthTotalFriends) {
            this.nonAuthTotalFriends = nonAuthTotalFriends;
        }

        public int getMiningTotalFriends() {
            return miningTotalFriends;
        }

        public void setMiningTotalFriends(int miningTotalFriends) {
            this.miningTotalFriends = miningTotalFriends;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * One invited friend. The numeric-looking figures are strings, while the auth state is an
         * int.
         */
        public static class InviteFriendBOListBean {
            private String userAvatar;
            private String userNickName;
            /**
             * Held as plain text, and this class does no masking or formatting of it.
             */
            private String userPhone;
            /**
             * Speed, days, boost and mined amounts are strings, so comparing them as text orders
             * "10" before "9". Parse them before sorting or summing.
             */
            private String baseSpeed;
            private String mineDays;
            private String boostActivity;
            private String minedCandies;
            /**
             * An int flag whose values are not defined here; an unset entry reads 0.
             */
            private int highAuthState;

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

            public String getBaseSpeed() {
                return baseSpeed;
            }

            public void setBaseSpeed(String baseSpeed) {
                this.baseSpeed = baseSpeed;
            }

            public String getMineDays() {
                return mineDays;
            }

            public void setMineDays(String mineDays) {
                this.mineDays = mineDays;
            }

            public String getBoostActivity() {
                return boostActivity;
            }

            public void setBoostActivity(String boostActivity) {
                this.boostActivity = boostActivity;
            }

            public String getMinedCandies() {
                return minedCandies;
            }

            public void setMinedCandies(String minedCandies) {
                this.minedCandies = minedCandies;
            }

            public int getHighAuthState() {
                return highAuthState;
            }

            public void setHighAuthState(int highAuthState) {
                this.highAuthState = highAuthState;
            }
        }
    }
}
