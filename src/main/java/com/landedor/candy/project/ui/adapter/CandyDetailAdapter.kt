/*
 * Binds one candy production row. It turns the item's productDate into a month-day label, then
 * shows the settlement time and the produced amount with a leading "+".
 */
package com.landedor.candy.project.ui.adapter

import android.content.Context
import android.widget.TextView
import com.landedor.candy.project.R
import com.landedor.candy.project.moudle.bean.CandyDetailBean
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class CandyDetailAdapter(context: Context, layoutId: Int, datas: List<CandyDetailBean.DataBean.ListBean>) : CommonAdapter<CandyDetailBean.DataBean.ListBean>(context, layoutId, datas) {
    override fun convert(holder: ViewHolder?, t: CandyDetailBean.DataBean.ListBean?, position: Int) {
        val title = holder?.getView<TextView>(R.id.base_title)
        val content = holder?.getView<TextView>(R.id.base_content)
        val myEnergy = holder?.getView<TextView>(R.id.my_energy)

        var date: String
        try {
            // If t is null, the !! throws. The outer catch then sets date to "", so the title is
            // blank instead of the row failing.
            date = t!!.productDate
            try {
                // "yyyy-MM-dd" -> "MM月dd日产出"
                val list = date.split("-")
                // If the split gives fewer than three parts, list[2] throws. The inner catch keeps
                // date as the raw productDate string. For example, "05-03" splits into only two
                // parts and is shown unchanged.
                date = "${list[1]}月${list[2]}日产出"
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            date = ""
            e.printStackTrace()
        }
        title?.text = date
        content?.text = t?.settlementTime
        myEnergy?.text = "+ ${t?.currentProduct}"
    }
}
