/*
 * Hosts the app's two bottom tabs and checks for app updates. bindFragment creates FilmFragment
 * and PersonalFragment and hands them to FragmentTabManager, which swaps them in the frame
 * container as radio buttons are chosen. Every onResume fetches version info and may show the
 * upgrade dialog, either every time or once per day. Activity results are passed on to all
 * attached fragments, and the back key must be pressed twice within two seconds to close the
 * activity.
 */
package com.landedor.candy.project.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.landedor.candy.project.R;
import com.landedor.candy.project.api.ApiRetrofit;
import com.landedor.candy.project.api.RxUtil;
import com.landedor.candy.project.base.BaseActivity;
import com.landedor.candy.project.manager.FragmentTabManager;
import com.landedor.candy.project.moudle.bean.VersionBean;
import com.landedor.candy.project.utils.CustomToasts;
import com.landedor.candy.project.utils.SPUtils;
import com.landedor.candy.project.utils.TimeTamp;
import com.landedor.candy.project.utils.version.ApkDownloadFile;
import com.landedor.candy.project.utils.version.Download;
import com.landedor.candy.project.utils.version.VersionUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
    public FragmentTabManager manager;
    private List<Fragment> fragmentList;
    private PersonalFragment personalFragment;
    private String downloadPath = "";
    private ApkDownloadFile apkDownloadFile;


    @Override
    public int setLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void setViews(@Nullable Bundle savedInstanceState) {
        // Builds manager here so it exists before setData calls setBottomListener on it.
        bindFragment();
    }

    @Override
    public void setData() {
        manager.setBottomListener(view -> {
        });
    }


    private void bindFragment() {
        fragmentList = new ArrayList<>();
        personalFragment = new PersonalFragment();
        fragmentList.add(new FilmFragment());
        fragmentList.add(personalFragment);
        // The list order fixes the tab order: FilmFragment comes first and the personal tab
        // second.
        manager = new FragmentTabManager(fragmentList, findViewById(R.id.act_main_tab_radioGroup), getSupportFragmentManager(), R.id.act_main_frame_container, mContext);
        manager.ManagerTab();
    }

    public void SetCurrent(int num) {
        // Switches tab through the manager built in bindFragment, so it must not be called before
        // setViews has run.
        manager.selectButton(num);
    }

    private long TOUCH_TIME;
    private static final long WAIT_TIME = 2000L;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sends the result to every fragment the support manager holds, so fragments receive
        // results for requests started through the activity.
        if (getSupportFragmentManager().getFragments().size() > 0) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * 点击两次退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // TOUCH_TIME starts at 0, so the first press only stores its time and shows a toast. A
            // second press 1500 ms later finishes the activity, while one 2500 ms later stores a
            // new time.
            if (System.currentTimeMillis() - TOUCH_TIME < WAIT_TIME) {
                finish();
            } else {
                TOUCH_TIME = System.currentTimeMillis();
                CustomToasts.Companion.makeText("再按一次退出程序").show();
            }
            // Returning true consumes the back event, so the default handling does not also close
            // the screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取升级信息
     */
    private void getUpdateMessage() {
        ApiRetrofit.getInstance().getmApiService().getVersionInfo()
                .compose(RxUtil.normalSchedulers())
                .subscribe(new Observer<VersionBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registers the subscription in the base class's mDisposables collection.
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(VersionBean bean) {
                        // Only a successful response that carries data is used; remote_version and
                        // down_url are stored even when no prompt follows.
                        if (1 == bean.getCode() && bean.getData() != null) {
                            SPUtils.put("remote_version", bean.getData().getAppVersion());
                            SPUtils.put("down_url", bean.getData().getAppUrl());
                            // Prompts only when the server's app code is greater than the installed one.
                            if (VersionUtils.INSTANCE.getVersionCode(mContext) < bean.getData().getAppCode()) {
                                // 1,每次弹出,否则每天弹出一次
                                if (1 == bean.getData().getFetchUpgrade()) {
                                    Download.INSTANCE.upDataDialog(mContext, bean, bean.getData().getFetchUpgrade());
                                } else {
                                    // The dialog is shown when the stored date differs from today,
                                    // and then today's date is stored. The first resume of a day
                                    // prompts; later resumes that day find equal dates and skip.
                                    if (!SPUtils.getStrValue("update_time").equals(TimeTamp.INSTANCE.getCurrentDate())) {
                                        Download.INSTANCE.upDataDialog(mContext, bean, bean.getData().getFetchUpgrade());
                                    }
                                    SPUtils.put("update_time", TimeTamp.INSTANCE.getCurrentDate());
                                }
                            }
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

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the update check repeats each time the user comes back from
        // another screen.
        getUpdateMessage();
    }
}
