/*
 * Lets the user view their account, change the avatar and open nickname editing. On setup it reads
 * the stored phone number and loads the nickname and avatar from the server. An avatar change runs
 * as one chain: the bottom sheet leads to the storage permission request, then the Matisse picker,
 * then onActivityResult, then Luban compression, then the file upload, and finally the avatar
 * update call. The fields name and phone are shared by the profile load and the nickname screen
 * launch.
 */
package com.landedor.candy.project.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.landedor.candy.project.R
import com.landedor.candy.project.api.ApiRetrofit
import com.landedor.candy.project.api.RxUtil
import com.landedor.candy.project.base.BaseActivity
import com.landedor.candy.project.moudle.bean.BaseBean
import com.landedor.candy.project.moudle.bean.UrlBean
import com.landedor.candy.project.moudle.post.CodeParam
import com.landedor.candy.project.moudle.post.EventParam
import com.landedor.candy.project.utils.CustomToasts
import com.landedor.candy.project.utils.SPUtils
import com.landedor.candy.project.utils.TextUtils
import com.landedor.candy.project.utils.dialog.CustomerDialog
import com.landedor.candy.project.utils.pic.Glide4Engine
import com.landedor.candy.project.utils.pic.ImageSizeFilter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.EnumSet
import kotlinx.android.synthetic.main.activity_account.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivityForResult
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class AccountActivity : BaseActivity() {

    /**
     * Holds the nickname shown on screen, or the phone number when the server has none; it is
     * passed to NickActivity as its "name" extra.
     */
    private var name = ""
    private var phone = ""

    @SuppressLint("SetTextI18n")
    override fun setViews(savedInstanceState: Bundle?) {
        // Read under the "account" key with an empty default; getAccountInfo uses it as the
        // display name when the server returns a null nickName.
        phone = SPUtils.getStrValue("account", "")
        setView()
        TextUtils.setPhone(phone, findViewById(R.id.my_phone))
        to_avatar.setOnClickListener { showBottomDialog() }
        to_nick.setOnClickListener {
            // Request code 100 is matched in onActivityResult, which reloads the profile only when
            // NickActivity returns RESULT_OK.
            startActivityForResult<NickActivity>(100, "name" to name)
        }
    }

    override fun setData() {
        // The only data step here is the profile fetch; avatar and nickname changes reload or
        // redraw through their own callbacks.
        getAccountInfo()
    }

    override fun setLayout(): Int {
        return R.layout.activity_account
    }

    private fun setView() {
        mTitleBarView.setBackSrc()
        mTitleBarView.setBgHeight(70)
        // The back button just finishes the activity, so nothing on this screen is saved when
        // leaving it.
        mTitleBarView.setTitleBar(true,true,false, getString(R.string.account_manager),0, View.OnClickListener {
            finish()
        },null)
    }

    /**
     * Builds a new dialog on every click; only the take-picture row starts anything, and cancel
     * just dismisses.
     */
    private fun showBottomDialog() {
        val dialog = Dialog(this, R.style.DialogTheme)
        val inflate = View.inflate(this, R.layout.photo_bottom, null)
        dialog.setContentView(inflate)
        val window = dialog.window
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.main_menu_animStyle)
        // The sheet spans the full width at the bottom.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.show()
        dialog.findViewById<TextView>(R.id.tv_take_pic).setOnClickListener {
            // Request code 63 must match the onActivityResult branch that compresses and uploads
            // the chosen image.
            zhihuView(63)
            dialog.dismiss()
        }
        dialog.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dialog.dismiss() }
    }

    @SuppressLint("CheckResult")
    private fun zhihuView(id: Int) {
            // RxPermissions emits true only when every requested permission is granted, so denying
            // either one takes the else branch.
            RxPermissions(this@AccountActivity).request(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
                .subscribe { b: Boolean ->
                    if (b) {
                        // The picker allows a single JPEG or PNG and offers camera capture,
                        // storing shots through the given FileProvider authority; forResult(id)
                        // returns the paths with request code id.
                        Matisse.from(this@AccountActivity)
                            .choose(EnumSet.of(MimeType.JPEG, MimeType.PNG), false)
                            .countable(false)
                            .theme(R.style.Matisse_Dracula)
                            .addFilter(ImageSizeFilter(320, 320, 10 * 1024 * 1024))
                            .capture(true)
                            .captureStrategy(
                                CaptureStrategy(true, "com.landedor.candy.project.fileprovider")
                            )
                            .maxSelectable(1).restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                            .thumbnailScale(0.85f)
                            .imageEngine(Glide4Engine())
                            .originalEnable(false)
                            .maxOriginalSize(10)
                            .forResult(id)

                    } else {
                        // On denial the user only sees a toast and the chain stops here.
                        CustomToasts.makeText("拒绝权限后无法打开相机").show()
                    }
                }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for both request codes, so neither a reload nor
        // an upload happens.
        if (resultCode == Activity.RESULT_OK) {
            when(requestCode){
                63 -> {
                    val mSelected = Matisse.obtainPathResult(data)
                    // Only the first path is used, which matches maxSelectable(1) in the picker.
                    lubanMethod(File(mSelected[0]))
                }
                100 -> {
                    getAccountInfo()
                }
            }
        }
    }

    //获取个人信息
    private fun getAccountInfo() {
        // The user id comes from a fresh CodeParam, and the response is handled by the observer
        // below.
        ApiRetrofit.getInstance().getmApiService().getAccountInfo(CodeParam().userId)
            .compose(RxUtil.normalSchedulers()).subscribe(object : Observer<BaseBean> {
                override fun onSubscribe(d: Disposable) {}
                override fun onError(e: Throwable) {
                    CustomToasts.makeText("获取数据失败请重试！").show()
                }
                override fun onComplete() {}
                @SuppressLint("SetTextI18n")
                override fun onNext(t: BaseBean) {
                    // Any code other than 1 shows the shared error dialog with that code and
                    // leaves name and the views as they were.
                    if (t.code != 1) {
                        CustomerDialog.BaseDialog(mContext, t.code)
                        return
                    }
                    if (1 == t.code) {
                        // A null nickname falls back to the stored phone, which TextUtils.setPhone
                        // writes into the nickname view, so name always holds whatever is
                        // displayed.
                        if (t.data.nickName != null) {
                            name = t.data.nickName
                            nickname.text = name
                        } else {
                            name = phone
                            TextUtils.setPhone(name, nickname)
                        }
                        // Glide shows default_avatar both when loading fails (error) and when the
                        // avatar value is null (fallback).
                        Glide.with(mContext).load(t.data.avatar).apply(RequestOptions().error(R.drawable.default_avatar)
                            .fallback(R.drawable.default_avatar)).into(mine_avatar)
                    }
                }
            })
    }

    /**
     * Shows the loading state, and every outcome of this call or of upLoadImg hides it again; the
     * multipart body is always typed image/jpeg.
     */
    private fun upLoadFile(file: File) {
        mStateView.showLoading()
        val requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file)
        // The form field is named "file", and the part's file name is the full path string of the
        // file.
        val multipartBody = MultipartBody.Part.createFormData("file", file.toString(), requestBody)
        ApiRetrofit.getInstance().getmApiService().UploadFile(multipartBody)
            .compose(RxUtil.normalSchedulers()).subscribe(object : Observer<UrlBean> {
                override fun onSubscribe(d: Disposable) {}
                override fun onError(e: Throwable) {
                    mStateView.showContent()
                    CustomToasts.makeText("修改失败").show()
                }
                override fun onComplete() {}
                @SuppressLint("SetTextI18n")
                override fun onNext(baseBean: UrlBean) {
                    // A failure code shows both the error dialog and a toast with the server
                    // message, then hides the loading state.
                    if (baseBean.code != 1) {
                        CustomerDialog.BaseDialog(mContext, baseBean.code)
                    }
                    if (baseBean.code == 1) {
                        // On success the response data is taken as the uploaded file's URL and is
                        // saved as the avatar.
                        upLoadImg(baseBean.data)
                    } else {
                        mStateView.showContent()
                        CustomToasts.makeText(baseBean.msg.toString()).show()
                    }
                }
            })
    }

    /**
     * Sends the URL in a fresh CodeParam and redraws the avatar from that same URL, not from the
     * response.
     */
    private fun upLoadImg(url: String) {
        val data = CodeParam()
        data.avatar = url
        ApiRetrofit.getInstance().getmApiService().UpdateAvatar(data).compose(RxUtil.normalSchedulers())
            .subscribe(object :
                Observer<BaseBean> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onError(e: Throwable) {
                    mStateView.showContent()
                    CustomToasts.makeText("修改失败").show()
                }

                override fun onComplete() {

                }

                override fun onNext(t: BaseBean) {
                    // The loading state is hidden first, so it is cleared on every response
                    // whatever the code.
                    mStateView.showContent()
                    if (t.code != 1) {
                        CustomerDialog.BaseDialog(mContext, t.code)
                    }
                    if (t.code == 1) {

                        if (null != t.data) {
                            // Only a success code with non-null data posts EventParam("one") on
                            // the default EventBus and reloads the avatar; other screens can
                            // subscribe to that event.
                            EventBus.getDefault().post(EventParam(("one")))
                            Glide.with(mContext).load(url).apply(
                                RequestOptions().error(R.drawable.default_avatar)
                                    .fallback(R.drawable.default_avatar)
                            ).into(mine_avatar)
                        }

                    }
                    // The server message is shown as a toast after every response, success or
                    // failure.
                    CustomToasts.makeText(t.msg.toString()).show()

                }
            })
    }

    /**
     * Runs after the picker returns: it compresses the chosen file and passes the result into
     * upLoadFile.
     */
    private fun lubanMethod(file: File) {
        // ignoreBy(100) leaves files of 100 KB or less uncompressed. A compression error stops the
        // chain before any loading state is shown, and the user is told.
        Luban.with(mContext).load(file).ignoreBy(100)
            .setCompressListener(object :
                OnCompressListener {
                override fun onSuccess(NFile: File) {
                    // This is the compressed file, or the original one when it is under the
                    // ignoreBy threshold; it is then uploaded.
                    upLoadFile(NFile)
                }

                override fun onStart() {
                }

                override fun onError(e: Throwable) {
                    CustomToasts.makeText("修改失败").show()
                }
            }).launch()
    }
}
