/*
 * Binds each MyMachBean.DataBean to a display-only row: its name, expected output, a detail line
 * and an image chosen by machCode. Dates come from TimeTamp.getDate. A null item leaves null
 * values, which the format calls print as "null". No click handling is set.
 */
package com.landedor.candy.project.ui.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.landedor.candy.project.R
import com.landedor.candy.project.moudle.bean.MyMachBean
import com.landedor.candy.project.utils.TextUtils
import com.landedor.candy.project.utils.TimeTamp
import com.bumptech.glide.Glide
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class MyMachAdapter(context: Context, layoutId: Int, datas: List<MyMachBean.DataBean>) : CommonAdapter<MyMachBean.DataBean>(context, layoutId, datas) {
    override fun convert(holder: ViewHolder?, t: MyMachBean.DataBean?, position: Int) {
        val millName = holder!!.getView<TextView>(R.id.mill_name)
        val millDetail = holder.getView<TextView>(R.id.mill_detail)
        val millImg = holder.getView<ImageView>(R.id.mill_img)
        val candyOutput = holder.getView<TextView>(R.id.candy_output)

        millName.text = t?.machName
        // Both timestamps go through TimeTamp.getDate only when t exists; otherwise they stay
        // null.
        val buyTime= if(t!=null) TimeTamp.getDate(t.buyTime) else null
        val exprieTime= if(t!=null) TimeTamp.getDate(t.exprieTime) else null
        // expectMil is formatted even when estimateProduct is null, but it is only used inside the
        // let below.
        val expectMil=String.format(mContext.getString(R.string.candy_expect), t?.estimateProduct)
        // With no estimateProduct, candy_output is cleared, so a recycled view keeps no earlier
        // text.
        t?.estimateProduct?.let {
            TextUtils.shopText(expectMil, it, candyOutput, mContext)
        } ?: run { candyOutput.text = "" }
        // my_detail takes baseSpeed, the two dates and alreadyProduct in that order. A null
        // alreadyProduct becomes "null" here and also in the toString() passed to shopText02.
        val detail = String.format(mContext.getString(R.string.my_detail), t?.baseSpeed, buyTime, exprieTime, t?.alreadyProduct)
        // The plain string is set first; the same string and the alreadyProduct text then go to
        // TextUtils.shopText02 along with the view.
        millDetail.text = detail
        TextUtils.shopText02(detail,t?.alreadyProduct.toString(),millDetail,mContext)
        // Codes "00" to "07" map to the same drawables MillShopAdapter uses for positions 0 to 7.
        // Any other code, or a null t, clears the image.
        when(t?.machCode){
            "00" -> { Glide.with(mContext).load(R.drawable.mill_new).into(millImg) }
            "01"->{ Glide.with(mContext).load(R.drawable.mill_01).into(millImg) }
            "02"->{ Glide.with(mContext).load(R.drawable.mill_02).into(millImg) }
            "03"->{ Glide.with(mContext).load(R.drawable.mill_03).into(millImg) }
            "04"->{ Glide.with(mContext).load(R.drawable.mill_04).into(millImg) }
            "05"->{ Glide.with(mContext).load(R.drawable.mill_05).into(millImg) }
            "06"-> { Glide.with(mContext).load(R.drawable.mill_06).into(millImg) }
            "07"-> { Glide.with(mContext).load(R.drawable.super_mill).into(millImg) }
            else -> { Glide.with(mContext).clear(millImg) }
        }

    }
}
