/*
 * Shows an embedded, scrolling video feed from the video SDK and asks the server for an energy
 * reward when a video finishes. setData puts the SDK's DrawVideoFragment into the container and
 * attaches a listener. The listener keeps three flags: whether playback has begun, the last
 * completed id and whether playback is paused. On each completion it records the id in map and
 * sends one getVideoEnergy request per id. A success code posts an EventBus event, and a failure
 * shows a dialog for logged-in users.
 */
package com.landedor.candy.project.ui.home;

import android.os.Bundle;

import com.landedor.candy.project.api.ApiRetrofit;
import com.landedor.candy.project.api.RxUtil;
import com.landedor.candy.project.base.BaseFragment;
import com.landedor.candy.project.moudle.bean.BaseBean;
import com.landedor.candy.project.moudle.post.CodeParam;
import com.landedor.candy.project.moudle.post.EventParam;
import com.landedor.candy.project.ui.home.adapter.VideoControllerView;
import com.landedor.candy.project.utils.SPUtils;
import com.landedor.candy.project.utils.dialog.CustomerDialog;
import com.google.android.material.R;
import com.linkin.videosdk.DrawVideoFragment;
import com.linkin.videosdk.VideoSdk;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class FilmFragment extends BaseFragment {
    private String TAG = "TAGS";
    private boolean isVisiable;
    // 已经上报过能量的视频id
    private HashMap<String, String> map = new HashMap<>();

    /**
     * drawvideosdk 相关变量
     */
    // 是否已经开始播放
    private boolean mStarted;
    // 上一次播放完成的视频的id
    private String mLastVideoId;
    // 视频是否暂停
    private boolean mVideoPaused;

    @Override
    public int getLayout() {
        return com.landedor.candy.project.R.layout.video_layout;
    }

    @Override
    protected void setViews(Bundle savedInstanceState) {


    }


    @Override
    protected void setData() {
        // Must run first, because configCountdown and setControllerViewClass both use the
        // mDrawVideoFragment created here.
        addDrawVideoFragment();
        configCountdown();
        // 设置控制栏view
        mDrawVideoFragment.setControllerViewClass(VideoControllerView.class);
    }

    /**
     * DrawVideo 相关操作
     */
    private DrawVideoFragment mDrawVideoFragment;

    /**
     * Each call replaces whatever the container holds with a new SDK fragment, using the container
     * id from the imported material R.
     */
    private void addDrawVideoFragment() {
        // 初始化DrawVideoFragment
        mDrawVideoFragment = DrawVideoFragment.newInstance();
        // 将视频流fragment添加到R.id.container中
        mContext.getSupportFragmentManager().beginTransaction().replace(R.id.container, mDrawVideoFragment).commit();
    }

    /**
     * 设置视频流播放状态的回调
     */
    private void configCountdown() {
        // The listener callbacks only update mStarted, mVideoPaused and mLastVideoId; a network
        // request happens only on completion.
        mDrawVideoFragment.setVideoListener(new VideoSdk.VideoListener() {
            @Override
            public void onVideoStart(String videoId, int pos) {
                // The first start only marks playback as begun, and later starts clear the pause
                // flag unless they replay the last completed video. For example, after "a"
                // completes, starting "a" again keeps mVideoPaused true, while starting "b" clears
                // it.
                if (!mStarted) {
                    mStarted = true;
                } else if (!videoId.equals(mLastVideoId)) {
                    mVideoPaused = false;
                }
            }

            @Override
            public void onVideoResume(String videoId, int pos) {
                if (!videoId.equals(mLastVideoId)) {
                    mVideoPaused = false;
                }
            }

            @Override
            public void onVideoPause(String videoId, int pos) {
                mVideoPaused = true;
            }

            @Override
            public void onVideoShow(String videoId, int pos) {
            }

            @Override
            public void onVideoError(String videoId, int pos) {
                // 视频异常
                mVideoPaused = true;
            }

            @Override
            public void onVideoComplete(String videoId, int pos) {
                // 视频结束, 每个视频只请求一次能量
                mVideoPaused = true;
                mLastVideoId = videoId;
                // A repeat completion of the same id returns here, so energy is requested once per
                // id. The id is stored before the request, so a request that fails is not sent
                // again.
                if (map.containsKey(videoId)) {
                    return;
                }
                map.put(videoId, videoId);
                getVideoEnergy(videoId);

            }
        });

    }

    /**
     * 当对象隐藏或者可见时
     */

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Needs setData to have created mDrawVideoFragment, since visibility changes are passed
        // straight to it.
        mDrawVideoFragment.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        mDrawVideoFragment.setUserVisibleHint(isVisible);
    }

    private void getVideoEnergy(String id) {
        CodeParam codeParam = new CodeParam();
        codeParam.setVideoAddress(id);
        // The video id is sent as the video address; the subscription is not kept and errors are
        // ignored.
        ApiRetrofit.getInstance().getmApiService().getVideoEnergy(codeParam)
                .compose(RxUtil.normalSchedulers())
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        // The default "1" has length 1, so the dialog appears only when a stored
                        // token is longer than 10 characters. For example, a 32-character token
                        // with code 0 shows the dialog for code 0, while code 1 always posts the
                        // "one" event.
                        if (SPUtils.getStrValue("token", "1").length() > 10 && baseBean.getCode() != 1) {
                            CustomerDialog.INSTANCE.BaseDialog(mContext, baseBean.getCode());
                        } else if (baseBean.getCode() == 1) {
                            EventBus.getDefault().post(new EventParam("one"));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


}
