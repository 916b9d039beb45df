/*
 * Base request parameter. Its userId getter returns an SPUtils lookup rather than the field, and
 * subclasses such as NoticeParam inherit that lookup.
 */
package com.landedor.candy.project.moudle.post;

import com.landedor.candy.project.utils.SPUtils;

public class BaseParam {
    private String userId;

    public String getUserId() {
        return SPUtils.getStrValue("userId","1");
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
