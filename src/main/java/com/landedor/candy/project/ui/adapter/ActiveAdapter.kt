/*
 * Binds one activity list row per item: it loads the avatar, picks the nickname or the phone-based
 * label, and fills in the activity values and the effective time. It also styles a certification
 * badge from the auth status. The holder and the item are both forced non-null, so a null for
 * either throws.
 */
package com.landedor.candy.project.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.landedor.candy.project.R
import com.landedor.candy.project.moudle.bean.ActiveBean
import com.landedor.candy.project.utils.TextUtils
import com.landedor.candy.project.utils.TimeTamp
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import org.jetbrains.anko.textColor

class ActiveAdapter(context: Context, layoutId: Int, datas: List<ActiveBean.DataBean.ListBean>) : CommonAdapter<ActiveBean.DataBean.ListBean>(context, layoutId, datas) {
    override fun convert(holder: ViewHolder?, t: ActiveBean.DataBean.ListBean?, position: Int) {
        val frendesAvatar = holder!!.getView<ImageView>(R.id.friends_avatar)
        val nickName = holder.getView<TextView>(R.id.nick_name)
        val isCert = holder.getView<TextView>(R.id.is_cert)
        val helpActive = holder.getView<TextView>(R.id.help_active)
        val time = holder.getView<TextView>(R.id.time)
        val active = holder.getView<TextView>(R.id.active)

        // Glide shows default_avatar both when loading fails (error) and when userAvatar is null
        // (fallback).
        Glide.with(mContext).load(t?.userAvatar).apply(RequestOptions().error(R.drawable.default_avatar).fallback(R.drawable.default_avatar)).into(frendesAvatar)
        if (t?.userNickName != null) {
            nickName.text = t?.userNickName.toString()
        } else {
            // No nickname, so the text is taken from userPhone. If userPhone is also null,
            // toString() passes the literal string "null".
            TextUtils.setPhone(t?.userPhone.toString(), nickName)
        }
        helpActive.text = t?.helpActivity.toString()
        active.text = "挖矿活跃度${t?.baseActivity}"
        // t!! throws if the item is null. After this line t is smart-cast to non-null, so the when
        // below needs no safe calls.
        time.text = "生效时间 ${TimeTamp.getMDate(t!!.effectDate)}"
        // The badge is set to GONE for every row. The when still sets its text, colour and
        // background for statuses 0–3. Any other status leaves the styling a recycled view already
        // had.
        isCert.visibility = View.GONE
        when (t.authStatus) {
            0 -> {
                isCert.text = "未认证"
                // parseColor reads "#AARRGGBB", so "#40ffffff" further down is white at alpha
                // 0x40, about 25% opaque.
                isCert.textColor = Color.parseColor("#F9546E")
                isCert.setBackgroundResource(R.drawable.shape_cert_big)
            }
            1 -> {
                isCert.text = "审核中"
                isCert.textColor = Color.parseColor("#40ffffff")
                isCert.setBackgroundResource(R.drawable.shape_cert02)
            }
            2 -> {
                isCert.text = "已认证"
                isCert.textColor = Color.parseColor("#ffffff")
                isCert.setBackgroundResource(R.drawable.shape_cert03)
            }
            3 -> {
                isCert.text = "未通过"
                isCert.textColor = Color.parseColor("#40ffffff")
                isCert.setBackgroundResource(R.drawable.shape_cert04)
            }
        }
    }

}
