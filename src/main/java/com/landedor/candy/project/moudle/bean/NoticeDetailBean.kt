/*
 * Holds a single notice response: code defaults to 0, and msg and DataBean are nullable; every
 * DataBean field, including schedulePublishTime, is a nullable String.
 */
package com.landedor.candy.project.moudle.bean

class NoticeDetailBean {
    var code = 0
    var data: DataBean? = null
    var msg: String? = null

    class DataBean {
        var createTime: String? = null
        var updateTime: String? = null
        var id: String? = null
        var publishType: String? = null
        var upDownState: String? = null
        var userId: String? = null
        var schedulePublishTime: String? = null
        var noticeTitle: String? = null
        var noticeContent: String? = null
    }
}
