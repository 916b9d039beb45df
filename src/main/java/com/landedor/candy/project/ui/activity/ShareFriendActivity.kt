/*
 * Shows an invite card built from the nickname, avatar and invite code passed in the intent, with
 * a QR code for a registration address that contains the code. The QR bitmap, 1000 units per side,
 * is generated on the io scheduler and set on the main thread. The title bar's share action
 * snapshots the card layout into a bitmap and opens a bottom sheet. Its buttons share that same
 * bitmap to chat or moments, save it to the gallery, or copy the registration address.
 * totalHeight, filled in setData, decides whether the sheet's scroll area is shrunk to fit short
 * screens.
 */
package com.landedor.candy.project.ui.activity

import android.Manifest
import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import com.landedor.candy.project.R
import com.landedor.candy.project.base.BaseActivity
import com.landedor.candy.project.utils.CustomToasts
import com.landedor.candy.project.utils.DensityUtil
import com.landedor.candy.project.utils.RxQRCode
import com.landedor.candy.project.utils.SaveBitmapToPhoto
import com.landedor.candy.project.utils.TextUtils
import com.landedor.candy.project.utils.shareUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_share_friend.*

class ShareFriendActivity : BaseActivity() {

    // Screen height in dp, compared against 710 when the share sheet is sized.
    private var totalHeight = 0
    private var nickname = ""
    private var avatar = ""
    private var inviteCode = ""
    override fun setLayout(): Int {
        return R.layout.activity_share_friend
    }

    override fun setViews(savedInstanceState: Bundle?) {
        // Each extra is assigned to a non-null String, so a missing one throws. The catch then
        // skips the reads after it, and those fields keep their empty defaults.
        try {
            nickname = intent.getStringExtra("nickname")
            avatar = intent.getStringExtra("avatar")
            inviteCode = intent.getStringExtra("inviteCode")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mTitleBarView.setRightColor(resources.getColor(R.color.white))
        mTitleBarView.setBackSrc()
        mTitleBarView.setLeftTV(getString(R.string.cancel), View.OnClickListener {
            finish()
        })
        mTitleBarView.setBgHeight(70)
        //初始化标题和监听
        mTitleBarView.setTitleBar(false, true, false, getString(R.string.invite_friend), 0, null, null)
        //右侧分享的正式事件
        mTitleBarView.setRightTV(getString(R.string.share)) {
            //将分享布局截成图片后弹出底部面板
            val bitmap: Bitmap? = SaveBitmapToPhoto.loadBitmapFromView(my_layout)
            // If the layout cannot be captured, the bitmap is null and no sheet is shown.
            bitmap?.let { showBottomDialog(it) }
        }
        // Error and fallback both use the default avatar, so an empty or failing avatar address
        // still shows a picture.
        Glide.with(mContext)
            .load(avatar)
            .apply(RequestOptions().error(R.drawable.default_avatar).fallback(R.drawable.default_avatar))
            .into(mine_avatar)
        invite.text = "您的邀请码为：" + inviteCode
        name.text = nickname.toString()
        //生成二维码
        Observable.just("https://app.example/register?invitecode=$inviteCode")
            .flatMap({ str: String ->
                Observable.just(
                RxQRCode.builder(str).backColor(mContext.resources.getColor(R.color.white))
                    .codeColor(mContext.resources.getColor(R.color.black)).codeSide(1000).srBitmap
            ) }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe { bitmap: Bitmap? -> qr_code.setImageBitmap(bitmap) }
    }

    override fun setData() {
        // px2dip turns the pixel height from TextUtils.getHight into dp, the unit of the 710 and
        // 210 thresholds in showBottomDialog.
        totalHeight = DensityUtil.px2dip(mContext, TextUtils.getHight(mContext))
    }

    /**
     * 显示底部对话框
     */
    private fun showBottomDialog(bitmap:Bitmap) {
        val dialog = Dialog(this@ShareFriendActivity, R.style.DialogTheme)
        val inflateView: View = View.inflate(this@ShareFriendActivity, R.layout.share_bottom, null)
        dialog.setContentView(inflateView)
        val contentView = inflateView.findViewById<ScrollView>(R.id.scroll)
        // On screens under 710 dp the scroll area is capped at 210 dp less than the screen height.
        // For example, 640 dp gives a 430 dp area, converted back to pixels before it is set.
        // Taller screens keep the layout's own height.
        if (totalHeight < 710) {
            val height = DensityUtil.dip2px(mContext, totalHeight - 210)
            contentView.layoutParams.height = height
        }
        //把对话框里面的控件找到，并监听
        val shape_layout = dialog.findViewById<ImageView>(R.id.shape_layout)
        // Glide loads the captured bitmap with 10 px rounded corners for the preview only. The
        // unrounded bitmap is what gets shared and saved.
        val roundedCorners = RoundedCorners(10)
        Glide.with(mContext)
            .load(bitmap).apply(RequestOptions.bitmapTransform(roundedCorners)).into(shape_layout)
        val window = dialog.window
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.main_menu_animStyle)
        // The panel spans the screen width.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The buttons are looked up after show(). Each share button hands the captured bitmap to
        // shareUtils and then closes the sheet.
        dialog.show() //显示对话框
        val weixin = dialog.findViewById<TextView>(R.id.wechat)
        weixin.setOnClickListener {
            shareUtils.shareToFriend(bitmap, mContext)
            dialog.dismiss()
        }
        val pengyouquan = dialog.findViewById<TextView>(R.id.wechat_circle)
        pengyouquan.setOnClickListener {
            shareUtils.shareToCircle(bitmap, mContext)
            dialog.dismiss()
        }
        //保存到相册
        val save_pic = dialog.findViewById<TextView>(R.id.save_pic)
        save_pic.setOnClickListener {
            // The sheet is dismissed as soon as the request starts, so the result toast appears
            // after it closes. Saving happens only when the write permission is granted.
            RxPermissions(this@ShareFriendActivity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe { aBoolean ->
                    if (aBoolean) {
                        if (SaveBitmapToPhoto.saveImageToGallery(mContext, bitmap, "panda_share.png")) {
                            CustomToasts.makeText("保存成功").show()
                        } else {
                            CustomToasts.makeText("保存失败").show()
                        }
                    }else{
                        //当拒绝的时候，无法保存,要提示
                        CustomToasts.makeText("拒绝权限后无法保存图片").show()
                    }
                }
            dialog.dismiss()
        }
        //复制口令
        val copy_url = dialog.findViewById<TextView>(R.id.copy_url)
        copy_url.setOnClickListener {
            // Copies the same registration address that the QR code encodes, so both carry the
            // invite code.
            TextUtils.copyString(mContext, "https://app.example/register?invitecode=$inviteCode")
            CustomToasts.makeText(getString(R.string.copy_success)).show()
            dialog.dismiss()
        }

        //监听取消按钮
        val cancel = dialog.findViewById<TextView>(R.id.tv_cancel)
        // Cancel only closes the sheet; the captured bitmap is neither saved nor shared.
        cancel.setOnClickListener { dialog.dismiss() }
    }
}
