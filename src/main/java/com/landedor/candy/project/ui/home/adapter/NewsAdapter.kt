/*
 * Binds each notice to a RecyclerView row, filling in its title, HTML-rendered content, formatted
 * update time and a dot marker. Tapping the row opens NoticeActivity for that notice.
 */
package com.landedor.candy.project.ui.home.adapter

import android.content.Context
import android.text.Html
import android.view.View
import android.widget.TextView

import com.landedor.candy.project.R
import com.landedor.candy.project.moudle.bean.MessageBean
import com.landedor.candy.project.ui.activity.NoticeActivity
import com.landedor.candy.project.utils.TimeTamp
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import org.jetbrains.anko.startActivity

class NewsAdapter(
    context: Context,
    layoutId: Int, datas: List<MessageBean.DataBean.ListBean>
) : CommonAdapter<MessageBean.DataBean.ListBean?>(
    context, layoutId, datas
) {
    override fun convert(holder: ViewHolder?, item: MessageBean.DataBean.ListBean?, position: Int) {
        val title = holder!!.getView<TextView>(R.id.base_title)
        val content: TextView =holder.getView<TextView>(R.id.base_content)
        val date: TextView =holder.getView<TextView>(R.id.base_date)
        val dot: View =holder.getView<View>(R.id.base_dot)
        title.text = item?.noticeTitle
        // The content is parsed as HTML, so markup in the notice body is rendered rather than
        // shown as tags.
        content.text = Html.fromHtml(item?.noticeContent)
        // The date is set to null when updateTime is missing, so a recycled row does not keep the
        // previous item's date.
        date.text = if (item?.updateTime != null)  TimeTamp.getDate(item.updateTime!!) else null
        // A flag of exactly 1 hides the dot, and any other value shows it.
        dot.visibility = if (item!!.lookNoticeFlag == 1) View.GONE else View.VISIBLE
        holder.setOnClickListener(R.id.parent) {
            // Passes the notice id to NoticeActivity as the noticeId extra.
            mContext.startActivity<NoticeActivity>("noticeId" to item.id)
        }
    }
}
