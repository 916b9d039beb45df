/*
 * Binds one energy history row. energyType picks the title and the sign: type 4 is a consumption
 * shown with "-", all others get "+". Only the row at the last position of the adapter's current
 * list shows the bottom tip, so the tip moves whenever the list size changes.
 */
package com.landedor.candy.project.ui.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.landedor.candy.project.R
import com.landedor.candy.project.moudle.bean.EnergyBean
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class EnergyAdapter(context: Context, layoutId: Int, datas: List<EnergyBean.DataBean.EnergyHistoryBOListBean>) : CommonAdapter<EnergyBean.DataBean.EnergyHistoryBOListBean>(context, layoutId, datas) {
    override fun convert(holder: ViewHolder?, t: EnergyBean.DataBean.EnergyHistoryBOListBean?, position: Int) {
        val title = holder?.getView<TextView>(R.id.base_title)
        val content = holder?.getView<TextView>(R.id.base_content)
        val myEnergy = holder?.getView<TextView>(R.id.my_energy)
        val bottomTip = holder?.getView<TextView>(R.id.bottom_tip)
        // Only the last item shows the bottom tip
        if (position == datas.size - 1) {
            bottomTip?.visibility = View.VISIBLE
        } else {
            bottomTip?.visibility = View.GONE
        }

        // Types outside 1–4, or a null item, leave the title with whatever text the recycled view
        // held.
        when (t?.energyType) {
            1 -> {
                title?.text = "每日签到"
            }
            2 -> {
                title?.text = "看视频"
            }
            3 -> {
                title?.text = "看广告"
            }
            4 -> {
                title?.text = "每日消耗"
            }

        }
        content?.text = t?.energyDateTime.toString()
        if (t?.energyType == 4) {
            // t is known non-null here, because t?.energyType == 4 is false when t is null.
            myEnergy?.text = "- ${t.energyValue}"
        } else {
            myEnergy?.text = "+ ${t?.energyValue}"
        }

    }
}
