/*
 * Builds a settings screen that shows the app version and cache size, and connects each row to an
 * action. The rows open the account, agreement, privacy and about screens, clear cached files
 * after a confirmation dialog, or log out. Logging out goes through exit(), which calls the logout
 * endpoint and clears local user state only when the server reports success. setTextCache() runs
 * once at setup and again after each cache clear, so the size label follows the files on disk.
 */
package com.landedor.candy.project.ui.activity

import android.os.Bundle
import android.view.View

import com.landedor.candy.project.R
import com.landedor.candy.project.api.ApiRetrofit
import com.landedor.candy.project.api.RxUtil
import com.landedor.candy.project.base.BaseActivity
import com.landedor.candy.project.manager.AppDataManager
import com.landedor.candy.project.moudle.bean.BaseBean
import com.landedor.candy.project.moudle.post.EventParam
import com.landedor.candy.project.utils.CustomToasts
import com.landedor.candy.project.utils.SPUtils
import com.landedor.candy.project.utils.version.VersionUtils
import com.landedor.candy.project.utils.dialog.CustomerDialog
import com.landedor.candy.project.utils.dialog.RoundCornerDialog
import com.landedor.candy.project.webview.WebViewActivity
import com.linkin.adsdk.AdSdk
import com.linkin.videosdk.VideoSdk

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_setting.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class SettingActivity : BaseActivity() {
    override fun setLayout(): Int {
        return R.layout.activity_setting
    }

    override fun setViews(savedInstanceState: Bundle?) {
        setView()
    }

    private fun setView() {
        mTitleBarView.setBackSrc()
        mTitleBarView.setBgHeight(70)
        //初始化标题和监听
        mTitleBarView.setTitleBar(true, true, false, getString(R.string.setting), 0,
            View.OnClickListener {
                finish()
            }, null)
        //版本号
        version_data.text = "V" + VersionUtils.getVerName(mContext).toString()

        //缓存
        setTextCache()

        //账号管理
        account_manager.setOnClickListener {
            startActivity<AccountActivity>()
        }

        //服务协议
        service_container.setOnClickListener {
            // Both agreement rows open WebViewActivity with a single extra under the key "webxxx".
            // The two addresses differ only in the keypath query value, protocol versus policy.
            val web = "webxxx" to "https://app.example/text-display?from=app&platform=android&keypath=protocol&directbackpath=text-display"
            startActivity<WebViewActivity>(web)
        }

        //隐私协议
        privacy_container.setOnClickListener {
            val webxxx = "webxxx" to "https://app.example/text-display?from=app&platform=android&keypath=policy&directbackpath=text-display"
            startActivity<WebViewActivity>(webxxx)
        }

        //关于
        about_my.setOnClickListener {
            startActivity<AboutActivity>()
        }

        //缓存清除
        cache.setOnClickListener {
            // The clear runs in DialogCancle, while DialogSure only closes the dialog, so the
            // dialog's button mapping decides which choice wipes the cache.
            CustomerDialog.BaseDialog(mContext, "确认清除？", object : CustomerDialog.DialogClick {
                override fun DialogSure(dialog: RoundCornerDialog) {
                    dialog.dismiss()
                }

                override fun DialogCancle(dialog: RoundCornerDialog) {
                    // Internal and external caches are both emptied before the label is refreshed,
                    // so the size shown afterwards reflects both deletions.
                    AppDataManager.cleanInternalCache(mContext)
                    AppDataManager.cleanExternalCache(mContext)
                    setTextCache()
                    dialog.dismiss()
                }
            })
        }
        //退出
        exit.setOnClickListener {
            // Same callback pattern as the cache dialog: DialogCancle closes the dialog and then
            // starts the logout request, while DialogSure just closes it.
            CustomerDialog.BaseDialog(mContext, "确认退出？", object : CustomerDialog.DialogClick {
                override fun DialogSure(dialog: RoundCornerDialog) {
                    dialog.dismiss()
                }

                override fun DialogCancle(dialog: RoundCornerDialog) {
                    dialog.dismiss()
                    exit()
                }
            })


        }
    }

    /**
     * 退出接口
     */
    internal fun exit() {
        ApiRetrofit.getInstance().getmApiService()
            .ExitLogin()
            .compose(RxUtil.normalSchedulers())
            .subscribe(object : Observer<BaseBean> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: BaseBean) {
                    // Code 1 is success. The user id is then cleared in both SDKs, stored
                    // preferences are wiped, EventParam("one") is posted on the default EventBus
                    // for its subscribers, and the screen closes. Any other code leaves all of
                    // this untouched.
                    if (1 == t.code) {
                        AdSdk.getInstance().setUserId(null)
                        VideoSdk.getInstance().setUserId(null)
                        SPUtils.deleteData()
                        EventBus.getDefault().post(EventParam("one"))
                        finish()
                    }
                    // The server message is shown for any code, so both a completed logout and a
                    // rejected one are reported with the server's text.
                    CustomToasts.makeText(t.msg.toString()).show()
                }

                // A failed request leaves the user logged in and says so.
                override fun onError(e: Throwable) {
                    CustomToasts.makeText("请求异常请重试！").show()
                }

                override fun onComplete() {
                }

            })
    }

    /**
     * Any failure while measuring the cache is printed and swallowed, leaving the label with its
     * previous text.
     */
    internal fun setTextCache() {
        try {
            cache_data.text = AppDataManager.getTotalCacheSizeUnit(mContext).toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Nothing is loaded here; the whole screen is set up in setViews.
     */
    override fun setData() {
    }
}
