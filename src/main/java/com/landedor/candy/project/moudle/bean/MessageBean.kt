/*
 * Holds a paged notice response: code and msg sit beside a nullable DataBean with page counters,
 * which default to 0, and a nullable list of ListBean entries.
 */
package com.landedor.candy.project.moudle.bean

class MessageBean {
    var code = 0
    var data: DataBean? = null
    var msg: String? = null

    class DataBean {
        var pageSize = 0
        var pageNum = 0
        var total = 0
        var pages = 0
        var list: List<ListBean>? = null

        class ListBean {
            var updateTime: String? = null
            var upDownState: String? = null
            /**
             * lookNoticeFlag is the only Int in an entry and defaults to 0; every other entry
             * field is a nullable String.
             */
            var lookNoticeFlag = 0
            var id: String? = null
            var userId: String? = null
            var createTime: String? = null
            var noticeTitle: String? = null
            var noticeContent: String? = null
            var publishType: String? = null
        }
    }
}
