/*
 * Lets the user pick or photograph three ID-card images (front, back and hand-held), previews each
 * one, then compresses and uploads them and submits the returned URLs as a certification request.
 * Picker request codes 21, 22 and 23 are tied to slots 0, 1 and 2 of map, which holds local file
 * paths. urlList holds the uploaded URLs in the same slot order. The submit button checks that all
 * three paths are set; submitCentification then runs Luban compression and upLoadFile for each
 * slot, and the last successful upload triggers submit. mStateView shows loading from the first
 * step until a failure or the final response.
 */
package com.landedor.candy.project.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.landedor.candy.project.R
import com.landedor.candy.project.api.ApiRetrofit
import com.landedor.candy.project.api.RxUtil
import com.landedor.candy.project.base.BaseActivity
import com.landedor.candy.project.moudle.bean.BaseBean
import com.landedor.candy.project.moudle.bean.UrlBean
import com.landedor.candy.project.moudle.post.CertificationParam
import com.landedor.candy.project.moudle.post.EventParam
import com.landedor.candy.project.ui.view.TitleBarView
import com.landedor.candy.project.utils.CustomToasts
import com.landedor.candy.project.utils.OnClickUtil
import com.landedor.candy.project.utils.dialog.CustomerDialog
import com.landedor.candy.project.utils.pic.Glide4Engine
import com.landedor.candy.project.utils.pic.ImageSizeFilter
import com.bumptech.glide.Glide
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.io.File
import java.util.ArrayList
import java.util.EnumSet
import java.util.LinkedHashMap

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class HighCertificationActivity : BaseActivity() {

    /**
     * Maps slot index to local image path: 0 is the front, 1 the back, 2 the hand-held photo. An
     * empty string means no image has been chosen yet, so initMap must run before any check reads
     * it.
     */
    private var map = LinkedHashMap<Int, String>()
    /**
     * Holds the uploaded URLs under the same slot indexes as map, and is replaced with three empty
     * strings at each submission.
     */
    private var urlList: MutableList<String> = ArrayList()
    /**
     * Holds the userName extra, which submit copies into CertificationParam.userName.
     */
    private var name = ""
    override fun setLayout(): Int = R.layout.activity_high_certification

    override fun setData() {
    }

    override fun setViews(savedInstanceState: Bundle?) {
        setView()
    }

    private fun setView() {
        findViewById<TitleBarView>(R.id.mTitleBarView).setBackSrc()
        findViewById<TitleBarView>(R.id.mTitleBarView).setBgHeight(70)
        findViewById<TitleBarView>(R.id.mTitleBarView).setTitleBar(true,
            true,
            false,
            getString(R.string.high_certification),
            0,
            object : View.OnClickListener{
                override fun onClick(v: View?) {
                    finish()
                }
            },
            null)
        try {
            // If the extra is absent, !! throws inside the try and the exception is caught and
            // printed, so name stays empty and the notice text is not set.
            name = intent.getStringExtra("userName")!!
            (findViewById<TextView>(R.id.high_name)).text = String.format(getString(R.string.id_notice),name)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Seeds the three slots with empty strings so the submit checks and all() compare against
        // "" rather than null.
        initMap()
        findViewById<ImageView>(R.id.id_front).setOnClickListener {
            if (OnClickUtil.isTooFast()) return@setOnClickListener
            // The request code passed here comes back in onActivityResult: 21 fills slot 0, 22
            // fills slot 1 and 23 fills slot 2.
            zhihuView(21)
        }
        findViewById<ImageView>(R.id.id_back).setOnClickListener {
            if (OnClickUtil.isTooFast()) return@setOnClickListener
            zhihuView(22)
        }
        findViewById<ImageView>(R.id.id_all).setOnClickListener {
            if (OnClickUtil.isTooFast()) return@setOnClickListener
            zhihuView(23)
        }
        findViewById<Button>(R.id.submit_button).setOnClickListener {
            // The checks run in slot order, so only the first missing photo is reported with a
            // toast, and nothing is uploaded.
            if ("" == map[0]){
                CustomToasts.makeText("请上传身份证正面").show()
                return@setOnClickListener
            }
            if ("" == map[1]){
                CustomToasts.makeText("请上传身份证反面！").show()
                return@setOnClickListener
            }
            if ("" == map[2]){
                CustomToasts.makeText("请上上传手持身份证照片！").show()
                return@setOnClickListener
            }
            submitCentification()
        }
    }

    private fun initMap() {
        map[0] = ""
        map[1] = ""
        map[2] = ""
    }
    /**
     * Returns true only when all three slots hold a non-empty path; for example, after the front
     * and back are picked but not the hand-held photo, it returns false.
     */
    private fun all(map: LinkedHashMap<Int, String>): Boolean = "" != map[0] && "" != map[1] && "" != map[2]

    /**
     * Switches the submit button between clickable with the active style and not clickable with
     * the dimmed style; each picked image calls it with all(map).
     */
    private fun setBut(enable: Boolean){
        val submitButton = findViewById<Button>(R.id.submit_button)
        if (enable){
            submitButton.isClickable = true
            submitButton.setBackgroundResource(R.drawable.shape_id_button)
            submitButton.setTextColor(resources.getColor(R.color.white))
        }else {
            submitButton.isClickable = false
            submitButton.setBackgroundResource(R.drawable.shape_id_button01)
            submitButton.setTextColor(resources.getColor(R.color.color_50white))
        }

    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker leaves the slot and its preview unchanged.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            21 -> {
                // With maxSelectable(1) the picker returns one path, so only paths[0] is read; it
                // is stored in the slot and shown in the preview, and the button state is
                // recomputed.
                val paths = Matisse.obtainPathResult(data!!)
                map[0] = "" + paths[0]
                Glide.with(mContext).load("" + paths[0]).into(findViewById<ImageView>(R.id.id_front))
                setBut(all(map))
            }
            22 -> {
                val paths = Matisse.obtainPathResult(data!!)
                map[1] = "" + paths[0]
                Glide.with(mContext).load("" + paths[0]).into(findViewById<ImageView>(R.id.id_back))
                setBut(all(map))
            }
            23 -> {
                val paths = Matisse.obtainPathResult(data!!)
                map[2] = "" + paths[0]
                Glide.with(mContext).load("" + paths[0]).into(findViewById<ImageView>(R.id.id_all))
                setBut(all(map))
            }
        }
    }

    private fun submitCentification() {
        // Each photo is compressed and uploaded on its own into its own slot of a fresh urlList;
        // submit waits until all three slots hold URLs. The spinner stays up until a step fails or
        // the certification response arrives.
        mStateView.showLoading()
        // Three empty placeholders let each upload write to its own index, whatever order the
        // uploads finish in.
        urlList = arrayListOf("", "", "")
        for (item in 0..2) {
            lubanMethod(File("" + map[item]), item)
        }
    }

    /**
     * Compresses one image with Luban, where ignoreBy(100) leaves files under 100 KB as they are,
     * and passes the result with its slot index to upLoadFile.
     */
    private fun lubanMethod(file: File, item: Int) {
        Luban.with(mContext)
            .load(file)
            .ignoreBy(100)
            .setCompressListener(object : OnCompressListener {
                override fun onSuccess(file: File) {
                    upLoadFile(file, item)
                }

                // This hides loading and shows a toast, but the other slots keep compressing and
                // uploading; this slot stays empty, so the check in upLoadFile never calls submit.
                override fun onError(e: Throwable) {
                    mStateView.showContent()
                    CustomToasts.makeText("请求异常请重试！").show()
                }

                override fun onStart() {

                }
            }).launch()
    }

    /**
     * 获取照片或拍照
     */
    private fun zhihuView(id: Int) {
        // Asks for storage permission. On grant it opens Matisse for a single JPEG or PNG, with
        // camera capture through the app's FileProvider and portrait orientation, and id becomes
        // the request code. On denial only a toast is shown.
        RxPermissions(this)
            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe {
                if (it) {
                    Matisse.from(this)
                        .choose(EnumSet.of(MimeType.JPEG, MimeType.PNG), false)
                        .countable(false)
                        .theme(R.style.Matisse_Dracula)
                        .addFilter(ImageSizeFilter(320, 320, 10 * 1024 * 1024))
                        .capture(true)
                        .captureStrategy(
                            CaptureStrategy(true, "com.landedor.candy.project.fileprovider")
                        )
                        .maxSelectable(1)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.85f)
                        .imageEngine(Glide4Engine())
                        .originalEnable(false)
                        .maxOriginalSize(10)
                        .forResult(id)
                } else
                    CustomToasts.makeText("拒绝权限后无法打开相机").show()
            }
    }

    private fun upLoadFile(file: File, item: Int) {
        val body = RequestBody.create(MediaType.parse("image/jpeg"), file)
        // The multipart part is named file, and the compressed file's path string is sent as its
        // file name.
        val part = MultipartBody.Part.createFormData("file", file.toString(), body)
        ApiRetrofit.getInstance().getmApiService()
            .UploadFile(part)
            .compose(RxUtil.normalSchedulers())
            .subscribe(object : Observer<UrlBean> {

                override fun onComplete() {
                    // Every upload reaches this point, but only the one that fills the last slot
                    // calls submit. An upload answered with a code other than 1 fills no slot.
                    if ("" !in urlList) {
                        submit()
                    }
                }

                override fun onSubscribe(d: Disposable) {}

                override fun onNext(t: UrlBean) {
                    // Code 1 stores the returned URL in this upload's slot; any other code hides
                    // loading and shows the server message.
                    if (t.code == 1) {
                        urlList[item] = t.data
                    } else {
                        mStateView.showContent()
                        CustomToasts.makeText("${t.msg}").show()
                    }
                }

                override fun onError(e: Throwable) {
                    mStateView.showContent()
                    CustomToasts.makeText("请求异常请重试！").show()
                }

            })
    }

    private fun submit() {
        val cert = CertificationParam()
        cert.userName = name
        // URLs are taken by slot: 0 is the front, 1 the back and 2 the hand-held photo.
        cert.certificationFrontPhoto = urlList[0]
        cert.certificationBackPhoto = urlList[1]
        cert.certificationHandingPhoto = urlList[2]
        ApiRetrofit.getInstance().getmApiService()
            .Certificaton(cert)
            .compose(RxUtil.normalSchedulers())
            .subscribe(object : Observer<BaseBean>{
                override fun onComplete() {}

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: BaseBean) {
                    // A code other than 1 opens CustomerDialog.BaseDialog with that code. Code 1
                    // posts EventParam("one") on EventBus, returns RESULT_OK to the caller and
                    // finishes.
                    if (t.code != 1) {
                        CustomerDialog.BaseDialog(mContext!!, t.code)
                    }
                    if (1 == t.code) {
                        EventBus.getDefault().post(EventParam("one"))
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                    // This runs for both outcomes, so loading is hidden and the server message is
                    // shown even after finish.
                    mStateView.showContent()
                    CustomToasts.makeText("${t.msg}").show()
                }

                override fun onError(e: Throwable) {
                    mStateView.showContent()
                    CustomToasts.makeText("请求异常请重试！").show()
                }
            })
    }
}
