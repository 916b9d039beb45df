/*
 * Shows the signed-in user's profile, energy and candy totals, and three energy tasks (daily
 * sign-in, watching videos, watching rewarded ads), and sends taps on its entries to other
 * screens. All profile state comes from getUserMsg, which runs on the first setData, on
 * pull-to-refresh, on every EventParam posted to EventBus, and after a successful sign-in or ad
 * claim. Its onNext fills the fields that the click handlers read later. The rewarded-ad path runs
 * LookAD, then onReward, then getAD, which sets isWatch and refreshes; onAdClose then opens
 * dialogInit only when isWatch is true. Before every dialog that hosts a banner, the code creates
 * a fresh mAdContainer, destroys the previous banner and loads a new one into the new container;
 * onDestroy releases the banner and clears the container.
 */
package com.landedor.candy.project.ui.home

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.landedor.candy.project.R
import com.landedor.candy.project.api.ApiRetrofit
import com.landedor.candy.project.api.RxUtil
import com.landedor.candy.project.base.BaseFragment
import com.landedor.candy.project.base.Constants
import com.landedor.candy.project.moudle.bean.BaseBean
import com.landedor.candy.project.moudle.post.CodeParam
import com.landedor.candy.project.moudle.post.EventParam
import com.landedor.candy.project.ui.activity.ActiveActivity
import com.landedor.candy.project.ui.activity.CandyDetailActivity
import com.landedor.candy.project.ui.activity.CertificationActivity
import com.landedor.candy.project.ui.activity.CodeLoginActivity
import com.landedor.candy.project.ui.activity.EnergyActivity
import com.landedor.candy.project.ui.activity.MyFriendActivity
import com.landedor.candy.project.ui.activity.NewsActivity
import com.landedor.candy.project.ui.activity.OilShopActivity
import com.landedor.candy.project.ui.activity.SettingActivity
import com.landedor.candy.project.ui.activity.ShareFriendActivity
import com.landedor.candy.project.ui.home.adapter.EnergyView
import com.landedor.candy.project.utils.CustomToasts
import com.landedor.candy.project.utils.OnClickUtil
import com.landedor.candy.project.utils.SPUtils
import com.landedor.candy.project.utils.StartActivityUtil
import com.landedor.candy.project.utils.TextUtils
import com.landedor.candy.project.utils.dialog.CustomerDialog
import com.landedor.candy.project.utils.dialog.RoundCornerDialog
import com.landedor.candy.project.webview.WebViewActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.linkin.adsdk.AdSdk
import com.scwang.smartrefresh.layout.util.DensityUtil

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.mine_fragment.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The var fields below are written by the getUserMsg callbacks and read by the click listeners
 * built in setViews. Their values therefore reflect the most recent successful profile load, or
 * the initial defaults before one arrives.
 */
class PersonalFragment : BaseFragment() {

    //认证状态
    var baseAuthState = 0
    //是否登录
    var loggedIn = false
    //提币该按钮显示
    var highAuthState = 0
    /**
     * Becomes true only when getAD's energy claim returns code 1; onAdClose reads it to decide
     * whether to show the follow-up dialog.
     */
    private var isWatch = false
    //广告容器
    var mAdContainer: FrameLayout? = null
    //广告
    private var mBannerAd: AdSdk.BannerAd? = null

    /**
     * userId and token are reloaded from SPUtils on every getUserMsg call, defaulting to "1" when
     * nothing is stored.
     */
    private var userId = ""
    private var token = ""
    var userName = ""
    private var phone = ""

    /**
     * Filled from the last successful profile load and forwarded to ShareFriendActivity; they stay
     * empty strings until the first load succeeds.
     */
    var nickname = ""
    var avatar = ""
    var inviteCode = ""

    //当日广告/视频能量
    var totalAD = "0"
    /**
     * Both daily totals are kept as strings and compared by exact text against the caps "1200" and
     * "2700", so only those exact texts count as having reached the cap.
     */
    var totalVD = "0"
    /**
     * Set to "2565" when a reward arrives while the ad total is "2565", the last claim before the
     * cap (2565 + 135 = 2700). dialogInit then shows the closing "task completed" dialog instead
     * of offering another ad.
     */
    private var lastAd = "0"

    override fun getLayout() = R.layout.mine_fragment

    /**
     * Builds the three energy rows, wires every navigation entry and configures pull-to-refresh;
     * the profile data itself arrives later through setData.
     */
    override fun setViews(savedInstanceState: Bundle?) {

        phone = SPUtils.getStrValue("account", "")
        // Shows the login prompt until a profile load succeeds and replaces it with the user's
        // name.
        setSpanText(R.string.login, mine_name)

        //能量容器
        energy_contain.removeAllViews()
        // The container is cleared first so rebuilding the views does not stack extra rows. Each
        // pass adds a 15dp spacer and then the row, giving the child order spacer, sign-in,
        // spacer, video, spacer, ad.
        for (i in 0..2) {
            val mEV: EnergyView = EnergyView(mContext)
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            mEV.layoutParams = layoutParams
            //间隔View

            val viewParams = View(mContext)
            viewParams.layoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtil.dp2px(15f)
                )
            energy_contain.addView(viewParams)
            energy_contain.addView(mEV)

            when (i) {
                0 -> mEV.setData(
                    R.drawable.qiandao,
                    R.string.clock,
                    "+100",
                    "签到领能量"
                )
                1 -> mEV.setData(
                    R.drawable.look_video,
                    R.string.look_video,
                    "+40",
                    "每日奖励上限：1200"
                )
                2 -> mEV.setData(
                    R.drawable.advertisement,
                    R.string.look_adv,
                    "+135",
                    "每日奖励上限：2700"
                )
            }

            // The handler finds which row was tapped from the row's position in the container
            // rather than from the loop variable, so it depends on the spacer-then-row order
            // above.
            mEV.GetView().setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // loggedIn is false until a profile response with code 1 arrives, so taps made
                    // before the first load finishes also go to the login screen.
                    if (!loggedIn) {
                        //未登录直接跳转到登录页
                        val intent = Intent(mContext, CodeLoginActivity::class.java)
                        startActivity(intent)
                        return
                    }
                    //每个能量项前有一个间隔View，故下标为1、3、5
                    when (energy_contain.indexOfChild(mEV)) {
                        1 -> {
                            getSign()
                        }
                        3 -> {
                            // Until today's video total reads exactly "1200", a tap only switches
                            // MainActivity to tab 0. For example, "800" switches the tab, while
                            // "1200" opens the completion dialog, whose confirm button switches to
                            // the same tab.
                            if ("1200" != totalVD) {
                                (activity as MainActivity).SetCurrent(0)
                            } else {
                                // A new container is created before the old banner is destroyed
                                // and a new one loaded, so a banner that loads late for a previous
                                // container is recognised in loadBannersAd and released.
                                mAdContainer = FrameLayout(mContext)
                                destroyBannerAd()
                                loadBannersAd()
                                CustomerDialog.AdDialog(
                                    mContext,
                                    mAdContainer!!,
                                    object : CustomerDialog.AdDialogClick {
                                        override fun DialogSure(roundCornerDialog: RoundCornerDialog) {
                                            roundCornerDialog.dismiss()
                                            (activity as MainActivity).SetCurrent(0)
                                        }

                                        override fun DialogCancle(roundCornerDialog: RoundCornerDialog) {
                                            roundCornerDialog.dismiss()
                                        }

                                        override fun DialogDismiss(roundCornerDialog: RoundCornerDialog) {
                                            roundCornerDialog.dismiss()
                                        }
                                    },
                                    "恭喜！",
                                    "看视频任务已完成",
                                    "继续看视频"

                                )
                            }
                        }
                        5 -> {

                            // Once the ad total reads exactly "2700", the user is asked to confirm
                            // before another video plays; below that, the rewarded video starts at
                            // once.
                            if ("2700" == totalAD) {
                                mAdContainer = FrameLayout(mContext)
                                destroyBannerAd()
                                loadBannersAd()
                                CustomerDialog.AdDialog(
                                    mContext,
                                    mAdContainer!!,
                                    object : CustomerDialog.AdDialogClick {
                                        override fun DialogSure(roundCornerDialog: RoundCornerDialog) {
                                            roundCornerDialog.dismiss()
                                            LookAD()
                                        }

                                        override fun DialogCancle(roundCornerDialog: RoundCornerDialog) {
                                            roundCornerDialog.dismiss()
                                        }

                                        override fun DialogDismiss(roundCornerDialog: RoundCornerDialog) {
                                            roundCornerDialog.dismiss()
                                        }
                                    },
                                    "恭喜！",
                                    "看广告任务已完成",
                                    "继续看广告"
                                )
                            } else {
                                LookAD()
                            }
                        }
                    }


                }
            })

        }

        // Only pull-down refresh is enabled; it re-runs getUserMsg, whose onComplete or onError
        // ends the refresh animation.
        mRefreshLayout.setEnableRefresh(true)
        mRefreshLayout.setEnableLoadMore(false)
        mRefreshLayout.setDragRate(1.2f)
        mRefreshLayout.setReboundDuration(300)
        //下拉刷新
        mRefreshLayout.setOnRefreshListener { getUserMsg() }

        // Sets up the contact_us view through the TextUtils helper.
        TextUtils.contact(mContext, contact_us)

        // Passes both auth states as string extras so the next screen receives the values from the
        // last profile load (both "0" before any load).
        mill_mall.setOnClickListener {
            // Each listener below returns early when OnClickUtil reports a tap arriving too soon
            // after the previous one, which drops repeated taps.
            if (OnClickUtil.isTooFast()) {
                return@setOnClickListener
            }
            val map: HashMap<String, String> = HashMap()
            map["highAuthState"] = highAuthState.toString()
            map["baseAuthState"] = baseAuthState.toString()
            StartActivityUtil.skipAnotherActivity(
                mContext,
                OilShopActivity::class.java,
                map,
                loggedIn
            )
        }

        certification.setOnClickListener {
            if (OnClickUtil.isTooFast()) {
                return@setOnClickListener
            }
            // Besides the auth states, the certification screen also receives the user name from
            // the last load (an empty string if none has succeeded).
            val map: HashMap<String, String> = HashMap()
            map["highAuthState"] = highAuthState.toString()
            map["baseAuthState"] = baseAuthState.toString()
            map["userName"] = userName
            StartActivityUtil.skipAnotherActivity(
                mContext,
                CertificationActivity::class.java,
                map,
                loggedIn
            )
        }


        mine_msg.setOnClickListener {
            if (OnClickUtil.isTooFast()) {
                return@setOnClickListener
            }
            StartActivityUtil.skipAnotherActivity(mContext, NewsActivity::class.java, loggedIn)
        }

        mine_setting.setOnClickListener {
            if (OnClickUtil.isTooFast()) {
                return@setOnClickListener
            }
            StartActivityUtil.skipAnotherActivity(mContext, SettingActivity::class.java, loggedIn)
        }

        mine_detail.setOnClickListener {
            if (OnClickUtil.isTooFast()) {
                return@setOnClickListener
            }
            StartActivityUtil.skipAnotherActivity(
                mContext,
                CandyDetailActivity::class.java,
                loggedIn
            )
        }



        active.setOnClickListener {
            if (OnClickUtil.isTooFast()) {
                return@setOnClickListener
            }
            StartActivityUtil.skipAnotherActivity(mContext, ActiveActivity::class.java, loggedIn)
        }

        my_friend.setOnClickListener {
            if (OnClickUtil.isTooFast()) {
                return@setOnClickListener
            }
            StartActivityUtil.skipAnotherActivity(mContext, MyFriendActivity::class.java, loggedIn)

        }


        // Transfer is allowed only when highAuthState is 2. The stored token (default "1") is
        // appended to the page address, which is passed under the "webxxx" key.
        transfer.setOnClickListener {
            if (OnClickUtil.isTooFast()) {
                return@setOnClickListener
            }
            if (highAuthState != 2) {
                CustomToasts.makeText("请先完成高级认证").show()
                return@setOnClickListener
            }
            val map: HashMap<String, String> = HashMap()
            map["webxxx"] =
                "https://webapp.example/tab/transition?from=app&platform=android&keypath=policy&directbackpath=tab/transition&token=${SPUtils.getStrValue(
                    "token",
                    "1"
                )}"
            StartActivityUtil.skipAnotherActivity(mContext, WebViewActivity::class.java, map, loggedIn)
        }

        // mine_name is disabled after a successful load and re-enabled on failure, so in practice
        // this opens login only while logged out.
        mine_name.setOnClickListener {
            if (OnClickUtil.isTooFast()) {
                return@setOnClickListener
            }
            StartActivityUtil.skipAnotherActivity(
                mContext,
                CodeLoginActivity::class.java,
                loggedIn
            )
        }

        // The energy section and the share entry follow the same pattern: a tap guard, then
        // navigation with loggedIn passed along.
        energy_container.setOnClickListener {
            if (OnClickUtil.isTooFast()) {
                return@setOnClickListener
            }
            StartActivityUtil.skipAnotherActivity(mContext, EnergyActivity::class.java, loggedIn)
        }

        // Shares the nickname, avatar and invite code from the last successful load; before that,
        // all three are empty strings.
        to_share.setOnClickListener {
            if (OnClickUtil.isTooFast()) {
                return@setOnClickListener
            }
            val map: HashMap<String, String> = HashMap()
            map["nickname"] = nickname
            map["avatar"] = avatar
            map["inviteCode"] = inviteCode
            StartActivityUtil.skipAnotherActivity(
                mContext,
                ShareFriendActivity::class.java,
                map,
                loggedIn
            )
        }

        // Opens the guide page in the in-app web view; no token is attached, unlike the transfer
        // page.
        guide.setOnClickListener {
            if (OnClickUtil.isTooFast()) {
                return@setOnClickListener
            }
            val map: HashMap<String, String> = HashMap()
            map["webxxx"] =
                "https://webapp.example/text-display?from=app&platform=android&keypath=guide&directbackpath=text-display"
            StartActivityUtil.skipAnotherActivity(mContext, WebViewActivity::class.java, map, loggedIn)
        }

    }

    /**
     * The first profile load happens here, after setViews has wired the views that the response
     * updates.
     */
    override fun setData() {

        getUserMsg()
    }

    /**
     * onStart runs each time the fragment becomes visible, so the isRegistered check keeps
     * EventBus from being asked to register the same subscriber twice, which it rejects with an
     * exception. Unregistering happens only in onDestroy, so events posted while the fragment is
     * stopped still trigger a reload.
     */
    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The banner is released before unregistering so its view does not outlive the fragment;
        // with no container left, a banner that loads later is released too.
        destroyBannerAd()
        mAdContainer = null
        EventBus.getDefault().unregister(this)
    }

    /**
     * Any EventParam posted on EventBus, whatever its contents, causes a full profile reload on
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getEvent(e: EventParam) {
        getUserMsg()

    }

    /**
     * Styles the first two characters of the string resource as white at 20dp and the rest as
     * semi-transparent white at 12dp. For example, a 6-character text gets the large style on 0..2
     * and the small one on 2..6. The text must have at least two characters, or setSpan throws.
     */
    fun setSpanText(string: Int, tv: TextView) {

        val stringMsg: String = String.format(mContext.getString(string))

        val span = SpannableString(stringMsg)
        val whiteSpan =
            ForegroundColorSpan(resources.getColor(R.color.white)) //字体颜色
        val dimSpan =
            ForegroundColorSpan(resources.getColor(R.color.color_50white)) //字体颜色
        val bigSpan = AbsoluteSizeSpan(
            20,
            true
        ) //字体大小
        val smallSpan = AbsoluteSizeSpan(
            12,
            true
        ) //字体大小
        span.setSpan(whiteSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        span.setSpan(dimSpan, 2, stringMsg.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        span.setSpan(bigSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        span.setSpan(smallSpan, 2, stringMsg.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        tv.text = span
    }


    //用户基本信息
    @SuppressLint("CheckResult")
    private fun getUserMsg() {

        // Shows the loading state; onComplete or onError switches back to the content view.
        mStateView.showLoading()
        userId = SPUtils.getStrValue("userId", "1")
        token = SPUtils.getStrValue("token", "1")


        val apiService = ApiRetrofit.getInstance().getmApiService()
        // Fetches the profile for the stored userId. The subscription goes into mDisposables so it
        // can be disposed together with the fragment's other requests.
        apiService.MineInfo(userId)
            .compose(RxUtil.normalSchedulers())
            .subscribe(object : Observer<BaseBean> {
                override fun onSubscribe(d: Disposable) {
                    mDisposables.add(d)
                }

                // On a network or parse failure, the screen is reset to the logged-out look:
                // links, VIP badge and transfer are hidden, counters show zero, and the name
                // becomes the login prompt again.
                override fun onError(e: Throwable) {
                    mStateView.showContent()

                    // The null check keeps this path from touching a refresh layout that is no
                    // longer present.
                    if (mRefreshLayout != null) {
                        mRefreshLayout.finishRefresh(500)
                    }

                    mine_invite.visibility = View.GONE
                    mine_address.visibility = View.GONE
                    candy_vip.visibility = View.GONE
                    energy_num.text = "0"
                    candy_num.text = "0 个"
                    // INVISIBLE rather than GONE keeps the transfer button's space in the layout
                    // while it is hidden.
                    transfer.visibility = View.INVISIBLE

                    //设置头像
                    Glide.with(mContext)
                        .load(R.drawable.default_avatar)
                        .apply(
                            RequestOptions()
                                .error(R.drawable.default_avatar)
                                .fallback(R.drawable.default_avatar)
                        )
                        .into(mine_avatar)
                    setSpanText(R.string.login, mine_name)
                    mine_name.isEnabled = true
                    loggedIn = false

                }

                override fun onComplete() {
                    mStateView.showContent()
                    mRefreshLayout.finishRefresh(500)

                }

                override fun onNext(baseBean: BaseBean) {

                    // Only code 1 counts as a valid session; any other code runs the same
                    // logged-out reset as onError, except that the refresh and loading state are
                    // ended in onComplete.
                    if (1 == baseBean.code) {
                        // Any exception thrown while applying the response is caught here.
                        // Whatever fields were already assigned keep their new values, and
                        // loggedIn, set first, remains true.
                        try {
                            loggedIn = true
                            transfer.visibility = View.VISIBLE
                            highAuthState = baseBean.data.highAuthState
                            baseAuthState = baseBean.data.baseAuthState

                            // The auth states are also copied into Constants so other screens can
                            // read them without another request.
                            Constants.BASESTATUS = baseBean.data.baseAuthState
                            Constants.HIGHAUTH = baseBean.data.highAuthState

                            userName = "" + baseBean.data.userName

                            //当日广告/视频能量
                            totalAD = baseBean.data.userCurrentDayAdvertiseTotalEnergy
                            totalVD = baseBean.data.userCurrentDayVideoTotalEnergy

                            //消息按钮
                            if (1 == baseBean.data.unReadNoticeFlag) {
                                mine_msg.setImageResource(R.drawable.notice_has)
                            } else {
                                mine_msg.setImageResource(R.drawable.notice)
                            }

                            //vip图标显示
                            candy_vip.visibility = if (2 == baseBean.data.highAuthState) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }

                            // The phone number is the fallback name when no nickname is set. The
                            // same choice is used for mine_name below.
                            if (null != baseBean.data.userNickName) {
                                nickname = baseBean.data.userNickName.toString()
                            } else {
                                nickname = baseBean.data.userPhone.toString()
                            }
                            // Stores the share name, avatar and invite code in SPUtils so other
                            // screens can read them without another profile load.
                            SPUtils.put("share_name", nickname)
                            SPUtils.put("share_avatar", baseBean.data.userAvatar)
                            SPUtils.put("invite_code", baseBean.data.inviteCode.toString())
                            inviteCode = baseBean.data.inviteCode.toString()
                            avatar = baseBean.data.userAvatar.toString()


                            mine_invite.visibility = View.VISIBLE
                            mine_address.visibility = View.VISIBLE
                            mine_invite.text =
                                String.format(getString(R.string.invite_code), baseBean.data.inviteCode)

                            mine_address.text =
                                String.format(getString(R.string.address), baseBean.data.userId)

                            // Disabling the name view stops a logged-in user from reaching the
                            // login screen through it.
                            mine_name.isEnabled = false
                            if (null == baseBean.data.userNickName) {
                                mine_name.text = baseBean.data.userPhone.toString()
                            } else {
                                mine_name.text = "" + baseBean.data.userNickName
                            }
                            candy_num.text = "" + baseBean.data.candyCurrentProduct + " 个"
                            energy_num.text = baseBean.data.userCurrentEnergy.toString()

                            //设置头像
                            Glide.with(mContext)
                                .load(baseBean.data.userAvatar)
                                .apply(
                                    RequestOptions()
                                        .error(R.drawable.default_avatar)
                                        .fallback(R.drawable.default_avatar)
                                )
                                .into(mine_avatar)

                            // These listeners capture this response, so copying always uses the
                            // invite code and user id from the most recent successful load; each
                            // load replaces them.
                            mine_invite.setOnClickListener {
                                TextUtils.copyString(mContext, baseBean.data.inviteCode)
                                CustomToasts.makeText(getString(R.string.copy_success)).show()
                            }

                            mine_address.setOnClickListener {
                                TextUtils.copyString(mContext, baseBean.data.userId)
                                CustomToasts.makeText(getString(R.string.copy_success)).show()
                            }

                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                            transfer.visibility = View.INVISIBLE
                        }


                    } else {
                        mine_invite.visibility = View.GONE
                        mine_address.visibility = View.GONE
                        candy_vip.visibility = View.GONE
                        transfer.visibility = View.INVISIBLE

                        //设置头像
                        Glide.with(mContext)
                            .load(R.drawable.default_avatar)
                            .apply(
                                RequestOptions()
                                    .error(R.drawable.default_avatar)
                                    .fallback(R.drawable.default_avatar)
                            )
                            .into(mine_avatar)
                        energy_num.text = "0"
                        candy_num.text = "0 个"
                        mine_name.isEnabled = true
                        setSpanText(R.string.login, mine_name)
                        loggedIn = false

                    }
                }

            })
    }

    /**
     * The banner is started before the request so that SignDialog can show it once the sign-in
     * succeeds.
     */
    fun getSign() {
        mAdContainer = FrameLayout(mContext)
        destroyBannerAd()
        loadBannersAd()
        val param = CodeParam()
        val apiService = ApiRetrofit.getInstance().getmApiService()
        apiService.UserSign(param)
            .compose(RxUtil.normalSchedulers())
            .subscribe(object : Observer<BaseBean> {
                override fun onSubscribe(d: Disposable) {
                    mDisposables.add(d)
                }

                override fun onNext(t: BaseBean) {

                    // A failed sign-in shows both BaseDialog and a toast with the server message.
                    if (1 != t.code) {
                        CustomerDialog.BaseDialog(mContext, t.code)
                    }
                    if (t.code == 1) {
                        // After a successful sign-in, a profile reload picks up the new energy
                        // total.
                        CustomerDialog.SignDialog(mContext, mAdContainer!!)
                        getUserMsg()
                    } else {
                        CustomToasts.makeText(t.msg.toString()).show()
                    }
                }

                override fun onError(e: Throwable) {
                    // Network failures show a generic retry toast and leave the screen unchanged.
                    CustomToasts.makeText("请求异常请重试！").show()
                }

                override fun onComplete() {

                }
            })

    }

    //广告
    private fun getAD() {
        // Reset before the request so that a failed or rejected claim leaves isWatch false and
        // onAdClose shows no dialog.
        isWatch = false

        val codeParam = CodeParam()
        ApiRetrofit.getInstance().getmApiService()
            .getADEnergy(codeParam)
            .compose(RxUtil.normalSchedulers())
            .subscribe(object : Observer<BaseBean> {
                override fun onSubscribe(d: Disposable) {
                    mDisposables.add(d)
                }

                override fun onNext(t: BaseBean) {

                    // A non-1 code shows BaseDialog with that code and returns, leaving isWatch
                    // false.
                    if (1 != t.code) {
                        CustomerDialog.BaseDialog(mContext, t.code)
                        return
                    }
                    if (t.code == 1) {
                        isWatch = true
                        // The refresh updates totalAD, which the next onReward and the
                        // confirmation gate in setViews compare against the cap.
                        getUserMsg()
                    } else {
                        isWatch = false

                    }
                }

                override fun onError(e: Throwable) {
                    isWatch = false
                }

                override fun onComplete() {

                }
            })

    }


    /**
     * Shows the loading state while the rewarded video for the "rv1" placement loads; onAdShow or
     * onError clears it.
     */
    fun LookAD() {

        mStateView.showLoading()
        AdSdk.getInstance().loadRewardVideoAd(
            mContext,
            "rv1",
            false,
            object : AdSdk.RewardVideoAdListener {
                override fun onVideoComplete(id: String) {

                }

                override fun onAdLoad(id: String) {

                }

                override fun onAdShow(id: String) {
                    mStateView.showContent()
                }

                // The follow-up dialog appears only if the claim has already succeeded by the time
                // the video closes.
                override fun onAdClose(id: String) {
                    if (isWatch) {
                        dialogInit()
                    }
                    Log.e("TAGSBB", "本次"+totalAD)
                }

                override fun onAdClick(id: String) {

                }

                // Energy is claimed only while the daily ad total is below "2700". At the cap,
                // isWatch is forced false, so closing the video shows no dialog.
                override fun onReward(id: String) {
                    if ("2700" != totalAD) {
                        //获取能量
                        getAD()
                    } else {
                        isWatch = false
                    }

                    // A total of "2565" means this reward completes the day (2565 + 135 = 2700),
                    // so lastAd is marked for dialogInit.
                    if ("2565" == totalAD) {
                        lastAd = "2565"

                    }
                    Log.e("TAGSBB", "上一次"+totalAD)
                }

                override fun onError(id: String, code: Int, message: String) {
                    mStateView.showContent()
                    // The SDK's error message goes straight to a toast, and the loading state is
                    // cleared.
                    CustomToasts.makeText(message).show()
                }

                override fun onVideoCached(id: String) {

                }


            })

    }

    @SuppressLint("SetTextI18n")
    private fun dialogInit() {
        mAdContainer = FrameLayout(mContext)
        destroyBannerAd()
        loadBannersAd()
        if ("2565" == lastAd) {

            CustomerDialog.AdDialog(mContext,
                mAdContainer!!,
                object : CustomerDialog.AdDialogClick {
                    override fun DialogSure(roundCornerDialog: RoundCornerDialog) {
                        roundCornerDialog.dismiss()
                    }

                    override fun DialogCancle(roundCornerDialog: RoundCornerDialog) {
                        roundCornerDialog.dismiss()
                    }

                    override fun DialogDismiss(roundCornerDialog: RoundCornerDialog) {
                        roundCornerDialog.dismiss()
                    }
                }, "恭喜！+135能量", "看广告任务已完成", "好的"
            )
        } else {

            CustomerDialog.AdDialog(mContext,
                mAdContainer!!,
                object : CustomerDialog.AdDialogClick {
                    override fun DialogSure(roundCornerDialog: RoundCornerDialog) {
                        LookAD()
                        roundCornerDialog.dismiss()
                    }

                    override fun DialogCancle(roundCornerDialog: RoundCornerDialog) {
                        roundCornerDialog.dismiss()
                    }

                    // In this branch, dismissing does not dismiss the dialog object, unlike the
                    // other handlers.
                    override fun DialogDismiss(roundCornerDialog: RoundCornerDialog) {

                    }
                })
        }
    }

    /**
     * Loads a 305 x 90 banner for placement "b1" into whichever container is current when the call
     * is made. The container is captured locally so the load callback can check whether it is
     * still the current one.
     */
    fun loadBannersAd() {
        val container = mAdContainer
        AdSdk.getInstance().loadBannerAd(
            mContext,
            "b1",
            container,
            305f,
            90f,
            object : AdSdk.BannerAdListener {
                override fun onAdShow(id: String?) {
                }

                override fun onAdClose(id: String?) {
                }

                override fun onAdClick(id: String?) {
                }

                // Only a loaded banner is kept. If loading fails, mBannerAd stays null and
                // destroyBannerAd does nothing. A banner whose container has since been replaced
                // is released at once.
                override fun onAdLoad(id: String?, bannerAd: AdSdk.BannerAd?) {
                    bannerAd?.setRefreshInterval(30)
                    if (container !== mAdContainer) bannerAd?.destroy() else mBannerAd = bannerAd
                }

                override fun onError(id: String?, code: Int, message: String?) {
                }
            }
        )
    }

    /**
     * 销毁banner广告
     */
    fun destroyBannerAd() {
        mBannerAd?.apply {
            destroy()
            mBannerAd = null
        }
    }
}
