/*
 * Adds a noticeId to BaseParam, so getUserId still returns the inherited SPUtils lookup.
 */
package com.landedor.candy.project.moudle.post;

public class NoticeParam extends BaseParam{
    private String noticeId;

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }
}
