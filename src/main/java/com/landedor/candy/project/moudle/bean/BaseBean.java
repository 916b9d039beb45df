/*
 * Holds a response envelope made of an int code, a msg string and one nested DataBean record, plus
 * an int evetBusTag that is set apart from the envelope. There is no logic here: every member is a
 * plain field with a getter and setter, so values come out exactly as stored. Unset strings read
 * as null and unset ints as 0. DataBean keeps most quantities as strings, such as remainCandy and
 * totalBaseSpeed, so any caller that computes with them must convert them first.
 */
package com.landedor.candy.project.moudle.bean;

public class BaseBean {
    /**
     * Envelope status code, 0 until set; the class gives no meaning to any value.
     */
    private int code;
    private String msg;
    /**
     * Single nested record, null until setData is called, so callers of getData() must check for
     * null before reading DataBean fields.
     */
    private DataBean data;

    /**
     * Kept apart from code, msg and data; only the one-argument constructor or setEvetBusTag sets
     * it, and it stays 0 otherwise.
     */
    private int evetBusTag;

    public int getEvetBusTag() {
        return evetBusTag;
    }

    /**
     * Builds an object that carries only a tag: code stays 0, and msg and data stay null.
     */
    public BaseBean(int evetBusTag) {
        this.evetBusTag = evetBusTag;
    }

    /**
     * All fields keep their default values, so the object can be created empty and then filled
     * through setters.
     */
    public BaseBean() {
    }

    public void setEvetBusTag(int evetBusTag) {
        this.evetBusTag = evetBusTag;
    }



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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Flat record of one user's profile, two auth states, and candy and energy figures. It is
     * static nested, so it can be created without an outer BaseBean.
     */
    public static class DataBean {
        private String userName;
        private String userId;
        private String inviteCode;
        private String userAvatar;
        private String userNickName;
        /**
         * Both auth states are ints that the class does not interpret; each is 0 when unset.
         */
        private int baseAuthState;
        private int highAuthState;
        private String candyId;
        /**
         * remainCandy, totalBaseSpeed and the activity values are strings, so comparing them as
         * text misorders numbers: "9" sorts after "10" unless both are parsed first.
         */
        private String remainCandy;
        private String totalBaseSpeed;
        private String addActivity;
        private String baseActivity;
        private String userPhone;
        /**
         * Int flag whose values are not interpreted here; it is 0 when unset.
         */
        private int unReadNoticeFlag;

        public int getUnReadNoticeFlag() {
            return unReadNoticeFlag;
        }

        public void setUnReadNoticeFlag(int unReadNoticeFlag) {
            this.unReadNoticeFlag = unReadNoticeFlag;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public void setUserPhone(String userPhone) {
            this.userPhone = userPhone;
        }

        public String getBaseActivity() {
            return baseActivity;
        }

        public void setBaseActivity(String baseActivity) {
            this.baseActivity = baseActivity;
        }

        public String getAddActivity() {
            return addActivity;
        }

        public void setAddActivity(String addActivity) {
            this.addActivity = addActivity;
        }

        public String getRemainCandy() {
            return remainCandy;
        }

        public void setRemainCandy(String remainCandy) {
            this.remainCandy = remainCandy;
        }

        public String getTotalBaseSpeed() {
            return totalBaseSpeed;
        }

        public void setTotalBaseSpeed(String totalBaseSpeed) {
            this.totalBaseSpeed = totalBaseSpeed;
        }

        public String getCandyId() {
            return candyId;
        }

        public void setCandyId(String candyId) {
            this.candyId = candyId;
        }

        public int getBaseAuthState() {
            return baseAuthState;
        }

        public void setBaseAuthState(int baseAuthState) {
            this.baseAuthState = baseAuthState;
        }

        public int getHighAuthState() {
            return highAuthState;
        }

        public void setHighAuthState(int highAuthState) {
            this.highAuthState = highAuthState;
        }

        public String getUserNickName() {
            return userNickName;
        }

        public void setUserNickName(String userNickName) {
            this.userNickName = userNickName;
        }

        /**
         * avatar and nickName are separate fields from userAvatar and userNickName, so setting one
         * pair leaves the other pair unchanged and null if never set.
         */
        private String avatar;
        private String nickName;
        private String candyCurrentProduct;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getCandyCurrentProduct() {
            return candyCurrentProduct;
        }

        public void setCandyCurrentProduct(String candyCurrentProduct) {
            this.candyCurrentProduct = candyCurrentProduct;
        }

        /**
         * Current energy is also a string and is set independently of the daily totals below.
         */
        private String userCurrentEnergy;

        public String getUserAvatar() {
            return userAvatar;
        }

        public void setUserAvatar(String userAvatar) {
            this.userAvatar = userAvatar;
        }

        public String getUserCurrentEnergy() {
            return userCurrentEnergy;
        }

        public void setUserCurrentEnergy(String userCurrentEnergy) {
            this.userCurrentEnergy = userCurrentEnergy;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }


        /**
         * The three per-day energy totals are held independently; nothing here sums them or checks
         * them against userCurrentEnergy.
         */
        private String userCurrentDayVideoTotalEnergy;
        private String userCurrentDayAdvertiseTotalEnergy;
        private String userCurrentDaySignInTotalEnergy;

        public String getInviteCode() {
            return inviteCode;
        }

        public void setInviteCode(String inviteCode) {
            this.inviteCode = inviteCode;
        }

        public String getUserCurrentDayVideoTotalEnergy() {
            return userCurrentDayVideoTotalEnergy;
        }

        public void setUserCurrentDayVideoTotalEnergy(String userCurrentDayVideoTotalEnergy) {
            this.userCurrentDayVideoTotalEnergy = userCurrentDayVideoTotalEnergy;
        }

        public String getUserCurrentDayAdvertiseTotalEnergy() {
            return userCurrentDayAdvertiseTotalEnergy;
        }

        public void setUserCurrentDayAdvertiseTotalEnergy(String userCurrentDayAdvertiseTotalEnergy) {
            this.userCurrentDayAdvertiseTotalEnergy = userCurrentDayAdvertiseTotalEnergy;
        }

        public String getUserCurrentDaySignInTotalEnergy() {
            return userCurrentDaySignInTotalEnergy;
        }

        public void setUserCurrentDaySignInTotalEnergy(String userCurrentDaySignInTotalEnergy) {
            this.userCurrentDaySignInTotalEnergy = userCurrentDaySignInTotalEnergy;
        }
    }
}
