/*
 * Binds a list of VideoBean.DataBean records into RecyclerView rows inflated from item_view_pager.
 * ViewHolder looks up each row's child views once. onBindViewHolder then copies one record's
 * nickname, cover and avatar images, video URI and statistics into them. The list and Context from
 * the constructor are kept by reference and read on every bind, so the list's size must match what
 * getItemCount reports.
 */
package com.landedor.candy.project.ui.home.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.landedor.candy.project.R;
import com.landedor.candy.project.moudle.bean.VideoBean;
import com.landedor.candy.project.utils.OpenLock;
import com.bumptech.glide.Glide;

import java.util.List;

public class RvAdapter extends RecyclerView.Adapter<RvAdapter.ViewHolder> {
    private List<VideoBean.DataBean> dataBeanslist;
    private Context context;
    public RvAdapter(List<VideoBean.DataBean> dataBeanslist, Context context) {
        this.dataBeanslist = dataBeanslist;
        this.context = context;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while passing parent
        // still lets the layout's params resolve against it.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_pager, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // 绑定数据到视图上
        VideoBean.DataBean bean = dataBeanslist.get(position);
        holder.nickname.setText(bean.getNickname());
        // Both image paths get the "https:" prefix by plain string concatenation before Glide
        // loads them, so each stored value forms the rest of the URL.
        Glide.with(context).load("https:"+bean.getVideo_img()).into(holder.video_img);
        Glide.with(context).load("https:"+bean.getAvatar()).into(holder.avatar);

        // The raw video_url passes through OpenLock before parsing, and the result only sets the
        // URI; nothing here starts playback.
        holder.videoView.setVideoURI(Uri.parse((new OpenLock()).OpenLock(bean.getVideo_url())));
        holder.zan.setText(bean.getStatistics().getZan()+"赞");
        holder.comment.setText(String.valueOf(bean.getStatistics().getComment()));
        holder.play.setText(bean.getStatistics().getPlay()+"次播放");
        // The view cached as share shows the size of the comments list, while the view cached as
        // comment shows the statistics comment count.
        holder.share.setText(String.valueOf(bean.getComments().size()));
    }

    // 必须覆写的方法，返回数据项数量
    @Override
    public int getItemCount() {
        if (dataBeanslist == null) {
            return 0;
        }
        return dataBeanslist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        VideoView videoView;
        ImageView video_img;
        ImageView img_play;
        ImageView avatar;
        TextView nickname;
        TextView zan;
        TextView comment;
        TextView           share;
        TextView           play;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            videoView = itemView.findViewById(R.id.video_view);
            video_img = itemView.findViewById(R.id.video_img);
            img_play = itemView.findViewById(R.id.img_play);
            avatar=itemView.findViewById(R.id.avatar);
            nickname=itemView.findViewById(R.id.username);
            zan=itemView.findViewById(R.id.shoucang);
            share=itemView.findViewById(R.id.pinglun);
            comment=itemView.findViewById(R.id.zhuanfa);
            play=itemView.findViewById(R.id.play);
            img_play.setOnClickListener(this);
            comment.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }

}
