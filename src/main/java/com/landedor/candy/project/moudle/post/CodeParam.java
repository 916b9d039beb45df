/*
 * Gathers many string parameters in one class, covering login, mach, sign-in energy, give-away,
 * video, invite, password, id card and name. Most members are plain field accessors. Three getters
 * do not simply return their field: getUserId and getCandyId both read the "userId" entry through
 * SPUtils, and getVideoAddress returns a fixed literal when its field is null. Every field stays
 * null until set.
 */
package com.landedor.candy.project.moudle.post;

import com.landedor.candy.project.utils.SPUtils;

public class CodeParam {

    private String avatar;
    private String nickName;
    private String candyId;
    private String areaNo;
    private String phone;
    private String account;
    private String authCode;
    private String loginType;
    private String machCode;
    private String machStatus;
    private String userId;
    private String signEnergyValue;
    private String giveAwayToAddress;
    /**
     * The give-away count is a string; nothing here checks that it holds a number.
     */
    private String giveAwayNum;
    private String giveAwayFromAddress;
    private String giveAwayToVersion;
    private String giveAwayFromVersion;
    private String videoAddress;
    private String inviteCode;

    private String pwd;

    private String idCardNumber;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String name;


    public String getIdCardNumber() {
        return idCardNumber;
    }

    public void setIdCardNumber(String idCardNumber) {
        this.idCardNumber = idCardNumber;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getVideoAddress() {
        // Only null is replaced by the fixed literal address; an empty string set through
        // setVideoAddress is returned as it is.
        return videoAddress == null ? "https://xx.mp4" : videoAddress;
    }

    public void setVideoAddress(String videoAddress) {
        this.videoAddress = videoAddress;
    }

    public String getGiveAwayFromVersion() {
        return giveAwayFromVersion;
    }

    public void setGiveAwayFromVersion(String giveAwayFromVersion) {
        this.giveAwayFromVersion = giveAwayFromVersion;
    }

    public String getGiveAwayToVersion() {
        return giveAwayToVersion;
    }

    public void setGiveAwayToVersion(String giveAwayToVersion) {
        this.giveAwayToVersion = giveAwayToVersion;
    }

    public String getGiveAwayFromAddress() {
        return giveAwayFromAddress;
    }

    public void setGiveAwayFromAddress(String giveAwayFromAddress) {
        this.giveAwayFromAddress = giveAwayFromAddress;
    }

    public String getGiveAwayNum() {
        return giveAwayNum;
    }

    public void setGiveAwayNum(String giveAwayNum) {
        this.giveAwayNum = giveAwayNum;
    }

    public String getGiveAwayToAddress() {
        return giveAwayToAddress;
    }

    public void setGiveAwayToAddress(String giveAwayToAddress) {
        this.giveAwayToAddress = giveAwayToAddress;
    }

    public String getSignEnergyValue() {
        return signEnergyValue;
    }

    public void setSignEnergyValue(String signEnergyValue) {
        this.signEnergyValue = signEnergyValue;
    }

    public String getMachCode() {
        return machCode;
    }

    public void setMachCode(String machCode) {
        this.machCode = machCode;
    }

    public String getMachStatus() {
        return machStatus;
    }

    public void setMachStatus(String machStatus) {
        this.machStatus = machStatus;
    }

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

    public String getUserId() {
        // Reads the "userId" entry with the one-argument lookup, so the value given to setUserId
        // is not what this returns.
        return SPUtils.getStrValue("userId");
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCandyId() {
        // Reads the same "userId" entry as getUserId, but through the two-argument form with "1".
        // A value given to setCandyId is not returned.
        return SPUtils.getStrValue("userId", "1");
    }

    public void setCandyId(String candyId) {
        this.candyId = candyId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAreaNo() {
        return areaNo;
    }

    public void setAreaNo(String areaNo) {
        this.areaNo = areaNo;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    /**
     * Leaves every field null, so callers fill only the fields their request needs.
     */
    public CodeParam() {
    }

    /**
     * Sets only account, areaNo, authCode and loginType. All other fields stay null, and
     * getVideoAddress still returns its fixed literal.
     */
    public CodeParam(String account, String areaNo, String authCode, String loginType) {
        this.account = account;
        this.areaNo = areaNo;
        this.authCode = authCode;
        this.loginType = loginType;
    }
}
