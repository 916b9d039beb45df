/*
 * Carries the fields of a certification request: a type, three photo values, an id number and a
 * user name, each a plain string with a getter and setter. userId behaves differently. Its getter
 * returns SPUtils.getStrValue("userId") and never the field, so a value passed to setUserId does
 * not change what getUserId returns.
 */
package com.landedor.candy.project.moudle.post;

import com.landedor.candy.project.utils.SPUtils;

public class CertificationParam {

    private String userId;
    private String certificationType;
    private String certificationFrontPhoto;
    private String certificationBackPhoto;
    private String certificationHandingPhoto;
    private String certificationNumber;
    private String userName;

    public String getCertificationBackPhoto() {
        return certificationBackPhoto;
    }

    public void setCertificationBackPhoto(String certificationBackPhoto) {
        this.certificationBackPhoto = certificationBackPhoto;
    }

    public String getCertificationFrontPhoto() {
        return certificationFrontPhoto;
    }

    public void setCertificationFrontPhoto(String certificationFrontPhoto) {
        this.certificationFrontPhoto = certificationFrontPhoto;
    }

    public String getCertificationHandingPhoto() {
        return certificationHandingPhoto;
    }

    public void setCertificationHandingPhoto(String certificationHandingPhoto) {
        this.certificationHandingPhoto = certificationHandingPhoto;
    }

    public String getCertificationNumber() {
        return certificationNumber;
    }

    public void setCertificationNumber(String certificationNumber) {
        this.certificationNumber = certificationNumber;
    }

    public String getCertificationType() {
        return certificationType;
    }

    public void setCertificationType(String certificationType) {
        this.certificationType = certificationType;
    }

    public String getUserId() {
        // Uses the one-argument lookup, whereas BaseParam also passes "1". What comes back for a
        // missing entry depends on SPUtils.
        return SPUtils.getStrValue("userId");
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
