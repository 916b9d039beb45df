/*
 * Plays a vertical, page-by-page feed of looping videos in a RecyclerView driven by
 * ViewPagerLayoutManager. getVideo results are appended to list and inserted into RvAdapter. When
 * a page leaves, its video is stopped and its thumbnail restored, and a new fetch starts when the
 * feed nears its end. When a page is selected, the first attached child is started and given a
 * play/pause toggle.
 */
package com.landedor.candy.project.ui.home;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedor.candy.project.R;
import com.landedor.candy.project.api.ApiRetrofit;
import com.landedor.candy.project.api.RxUtil;
import com.landedor.candy.project.base.BaseFragment;
import com.landedor.candy.project.moudle.bean.VideoBean;
import com.landedor.candy.project.ui.home.adapter.RvAdapter;
import com.dingmouren.layoutmanagergroup.viewpager.OnViewPagerListener;
import com.dingmouren.layoutmanagergroup.viewpager.ViewPagerLayoutManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends BaseFragment {

    private List<VideoBean.DataBean> list;
    private RecyclerView recyclerView;
    private RvAdapter mAdapter;
    private ViewPagerLayoutManager mLayoutManager;

    @Override
    public int getLayout() {
        // Starts the first fetch as the layout is chosen; its onNext uses list and mAdapter, which
        // setViews creates.
        getVideoData();
        return R.layout.video_fragment;
    }

    @Override
    protected void setViews(Bundle savedInstanceState) {
        recyclerView = findAndCastView(R.id.recycler);

        list = new ArrayList<>();

        mLayoutManager = new ViewPagerLayoutManager(mContext, RecyclerView.VERTICAL);
        mAdapter = new RvAdapter(list, mContext);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);
        mLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                // Moving forward releases the first attached child (index 0), and moving back
                // releases the second (index 1).
                int index = 0;
                if (!isNext) {
                    index = 1;
                }
                releaseVideo(index);
                // 快滑到末尾时加载更多
                if (position == list.size() - 2) {
                    getVideoData();
                }
            }

            @Override
            public void onPageSelected(int position, boolean isNext) {
                playVideo();
            }
        });
    }

    private void getVideoData() {

        ApiRetrofit.getInstance().getmApiService().getVideo()
                .compose(RxUtil.normalSchedulers())
                .subscribe(new Observer<VideoBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.e("TAGS", "1");
                    }

                    @Override
                    public void onNext(VideoBean baseBean) {
                        list.addAll(baseBean.getData());
                        // Binds only the new items, so the page on screen keeps playing.
                        mAdapter.notifyItemRangeInserted(list.size() - baseBean.getData().size(), baseBean.getData().size());
                        Log.e("TAGS", "" + baseBean.toString());
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("TAGS", e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Log.e("TAGS", "4");
                    }
                });
    }

    private void playVideo() {
        // Treats child 0 as the selected page and looks up its video, play icon and thumbnail
        // views.
        View itemView = recyclerView.getChildAt(0);
        VideoView videoView = itemView.findViewById(R.id.video_view);
        ImageView img_play = itemView.findViewById(R.id.img_play);
        ImageView imgThumb = itemView.findViewById(R.id.video_img);

        videoView.start();

        // A one-element array lets the anonymous listener store the player in a variable the inner
        // class must treat as final.
        final MediaPlayer[] mediaPlayer = new MediaPlayer[1];
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                mediaPlayer[0] = mp;
                // Looping keeps the page replaying, and the thumbnail fades out over 200 ms once
                // the player reports info.
                mp.setLooping(true);
                imgThumb.animate().alpha(0).setDuration(200).start();
                // Returning false marks the info event as not handled.
                return false;
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
            }
        });
        img_play.setOnClickListener(new View.OnClickListener() {
            boolean isPlaying = true;

            @Override
            public void onClick(View v) {
                // The decision uses videoView.isPlaying(): pausing shows the play icon at full
                // alpha, and resuming hides it.
                if (videoView.isPlaying()) {
                    img_play.animate().alpha(1f).start();
                    videoView.pause();
                    isPlaying = false;
                } else {
                    img_play.animate().alpha(0f).start();
                    videoView.start();
                    isPlaying = true;
                }
            }
        });
    }

    private void releaseVideo(int index) {
        View itemView = recyclerView.getChildAt(index);
        VideoView videoView = itemView.findViewById(R.id.video_view);
        ImageView imgThumb = itemView.findViewById(R.id.video_img);
        ImageView imgPlay = itemView.findViewById(R.id.img_play);
        // Stops the video and brings back the thumbnail while hiding the play icon, so a page
        // returned to shows its cover until it plays again.
        videoView.stopPlayback();
        imgThumb.animate().alpha(1f).start();
        imgPlay.animate().alpha(0f).start();
    }

    @Override
    protected void setData() {

    }
}
