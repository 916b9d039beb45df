/*
 * Adds one string identifier to whatever the parent type holds.
 */
package com.landedor.candy.project.moudle.post;

public class UserIdParam extends BaseParam {
    private String bizId;

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }
}
