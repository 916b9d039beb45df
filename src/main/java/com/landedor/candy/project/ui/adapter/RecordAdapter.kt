/*
 * Binds each candy transfer record into a list row, shown as sent or received depending on whether
 * the stored userId matches the record's sender address.
 */
package com.landedor.candy.project.ui.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.landedor.candy.project.R
import com.landedor.candy.project.moudle.bean.CandyGiveBean
import com.landedor.candy.project.utils.SPUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class RecordAdapter(context: Context, layoutId: Int, datas: List<CandyGiveBean.DataBean.ListBean>) :
    CommonAdapter<CandyGiveBean.DataBean.ListBean?>(
        context,
        layoutId,
        datas
    ) {
    override fun convert(holder: ViewHolder?, t: CandyGiveBean.DataBean.ListBean?, position: Int) {
        val mTitle = holder?.getView<TextView>(R.id.base_title)
        val mContent = holder?.getView<TextView>(R.id.base_content)
        val mEnergy = holder?.getView<TextView>(R.id.tv_energy)
        val mEnergy1 = holder?.getView<TextView>(R.id.tv_energy1)

        // Records whose fromCandyAddress equals the saved userId are outgoing: the row names the
        // receiver and the amount gets a minus sign. Every other record is incoming, with the
        // sender and a plus sign.
        if(SPUtils.getStrValue("userId") == t?.fromCandyAddress){
            mContent?.text = "接收地址："+t?.toCandyAddress
            // tv_energy is hidden in both branches, so only tv_energy1 ever shows the signed
            // amount.
            mEnergy?.visibility = View.GONE
            mEnergy1?.visibility = View.VISIBLE
            mEnergy1?.text = "-"+t?.candyNum
            // giveAwayDate is split on hyphens, and parts 1 and 2 become month and day, so it
            // needs at least three parts. For example, "a-b-c" gives b月c日.
            val split =  t!!.giveAwayDate!!.split("-")
            mTitle?.text = split[1]+"月"+split[2]+"日赠送"
        }else{
            mContent?.text = "赠送地址："+t?.fromCandyAddress
            mEnergy?.visibility = View.GONE
            mEnergy1?.visibility = View.VISIBLE
            mEnergy1?.text = "+"+t?.candyNum
            val split =  t!!.giveAwayDate!!.split("-")
            mTitle?.text = split[1]+"月"+split[2]+"日接收"
        }


    }

}
