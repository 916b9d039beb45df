/*
 * Binds one invited-friend row. type is fixed when the adapter is built, and only type 3 shows the
 * is_mill marker on every row. Each row shows the avatar and the nickname, or the phone when there
 * is no nickname. It then fills the left and right texts by formatting string resources with the
 * friend's speed, mining days, boost activity and mined candies. Last, it styles a high-auth
 * certification badge, which is always made visible.
 */
package com.landedor.candy.project.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.landedor.candy.project.R
import com.landedor.candy.project.moudle.bean.FriendsBean
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import org.jetbrains.anko.textColor

class FriendListAdapter(context: Context, layoutId: Int, datas: List<FriendsBean.DataBean.InviteFriendBOListBean>, var type: Int) : CommonAdapter<FriendsBean.DataBean.InviteFriendBOListBean>(context, layoutId, datas) {
    override fun convert(holder: ViewHolder?, t: FriendsBean.DataBean.InviteFriendBOListBean?, position: Int) {
        val frendesAvatar = holder!!.getView<ImageView>(R.id.friends_avatar)
        val nickName = holder.getView<TextView>(R.id.nick_name)
        val isCert = holder.getView<TextView>(R.id.is_cert)
        val leftText = holder.getView<TextView>(R.id.left_text)
        val rightText = holder.getView<TextView>(R.id.right_text)
        val isMill = holder.getView<TextView>(R.id.is_mill)
        // Visibility is set in both branches so a recycled holder can't keep a stale state. type
        // is a public var, but changing it only affects rows bound after the change.
        if (3 == type) {
            isMill.visibility = View.VISIBLE
        } else {
            isMill.visibility = View.GONE
        }
        Glide.with(mContext).load(t?.userAvatar).apply(RequestOptions().error(R.drawable.default_avatar).fallback(R.drawable.default_avatar)).into(frendesAvatar)
        if (t?.userNickName != null) {
            nickName.text = t?.userNickName.toString()
        } else {
            // On a null phone, Kotlin's nullable toString() sets the literal text "null".
            nickName.text = t?.userPhone.toString()
        }

        // Speed is shown with at most 8 characters
        val speed = if (t?.baseSpeed!!.length >= 8) {
            t.baseSpeed!!.substring(0, 8)
        } else {
            t.baseSpeed
        }
        // The left_text resource must take two string arguments, in order speed then mineDays. The
        // right_text resource below must take boostActivity then minedCandies.
        leftText.text = String.format(mContext.getString(R.string.left_text), speed.toString(), t.mineDays.toString())

        rightText.text = String.format(mContext.getString(R.string.right_text), t?.boostActivity.toString(), t?.minedCandies.toString())
        isCert.visibility = View.VISIBLE
        when (t?.highAuthState) {
            // Status 0 uses the same shape_cert04 background as status 3, but with fully opaque
            // white text instead of the translucent "#40ffffff".
            0 -> {
                isCert.text = "未认证"
                isCert.textColor = Color.parseColor("#ffffff")
                isCert.setBackgroundResource(R.drawable.shape_cert04)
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
