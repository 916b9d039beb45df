/*
 * Custom overlay for the video SDK's AbstractVideoControllerView that inflates
 * view_video_controller into itself and keeps its like image, like button and progress bar for the
 * SDK callbacks to update. Progress callbacks rescale the position to a 0–100 bar value. Like
 * callbacks toggle the button's selected state and flash the overlay image.
 */
package com.landedor.candy.project.ui.home.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.landedor.candy.project.R;
import com.linkin.videosdk.AbstractVideoControllerView;

/**
 * 自定义控制器
 */
public class VideoControllerView extends AbstractVideoControllerView {
    private ImageView imageView;
    private ImageView clickLike;
    private ProgressBar progressBar;
    public VideoControllerView(@NonNull Context context) {
        super(context);
        View view = View.inflate(context, R.layout.view_video_controller, this);
        imageView = view.findViewById(R.id.my_like);
        clickLike=view.findViewById(R.id.iv_like);
        progressBar=view.findViewById(R.id.video_progress);
    }

    //设置进度
    @Override
    public void onProgressUpdate(String videoId, int index, int currentPosition, int duration) {
        // Scales the position to a percentage: 30000 ms of 120000 ms gives 0.25 × 100 = 25. The
        // float cast avoids integer division, which would give 0 for any position shorter than the
        // duration.
        progressBar.setProgress((int) (currentPosition/(float) duration * 100));
    }

    //点赞
    @Override
    public void onLikeClick(String videoId, int index, boolean isLike) {
        clickLike.setSelected(isLike);
        if (isLike) {
            imageView.setVisibility(VISIBLE);
            //动画
            ObjectAnimator mAnimator = ObjectAnimator.ofFloat(imageView, "alpha", 1.0f, 0.0f);
            mAnimator.setDuration(1000);
            mAnimator.start();
        } else {
            imageView.setVisibility(GONE);
        }

    }

    @Override
    public void onShareClick(String videoId, int index, String shareTitle, String shareText, String videoUrl) {

    }

    public void setLike(){
        clickLike.setImageResource(R.drawable.unlike);
        //点击喜欢之后
    }
    public void Like(){
        clickLike.setImageResource(R.drawable.like);
        //点击喜欢之后
    }

    @Override
    public void onBind(String videoId, int index) {
    }


    public static void main(String[] args) {
        float d=0.5F;
        System.out.println(d);
        float c=0.500f;
        System.out.println(c);
    }
}
