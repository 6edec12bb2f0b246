/*
 * Receiver for the highest like count found among the recorded uploaded photos.
 */
package com.allanor.igp.camera.utils;

public interface LikeCountListener {

	void onLikeCountReceived(int likeCount);
}
