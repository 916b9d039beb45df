/* Stand-in for the linkin video SDK (a service, not served by any registry): base of the player's overlay controls. */
package com.linkin.videosdk;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class AbstractVideoControllerView extends FrameLayout {
    public AbstractVideoControllerView(Context context) {
        super(context);
    }

    public void onProgressUpdate(String videoId, int index, int currentPosition, int duration) {
    }

    public void onLikeClick(String videoId, int index, boolean isLike) {
    }

    public void onShareClick(String videoId, int index, String shareTitle, String shareText, String videoUrl) {
    }

    public void onBind(String videoId, int index) {
    }
}
