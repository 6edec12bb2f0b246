package com.allanor.igp.camera;

import com.allanor.igp.camera.utils.LikeCountListener;

/**
 * Gives a non-pro user the upgrade prompt once a photo of theirs has 10 likes or more.
 */
class PhotoLikesListener implements LikeCountListener {
    final AbstractCameraActivity activity;

    PhotoLikesListener(AbstractCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLikeCountReceived(int likeCount) {
        // Exactly 10 likes is enough to trigger the prompt, and pro users never see it. The prompt
        // is posted to the UI thread because this callback may arrive on another thread.
        if (likeCount >= 10 && !activity.isProUser()) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    activity.showPhotoLikesUpgradePrompt();
                }
            });
        }
    }
}
