package com.allanor.igp.camera.jni;

import android.opengl.GLSurfaceView;

import com.allanor.igp.camera.video.VideoEncodingListener;
import com.allanor.igp.camera.video.VideoFilteringListener;

/**
 * Static bridge to the native library; every method is implemented in native code, so signatures
 * must match it exactly.
 */
public class CameraJni {

	/**
	 * Both libraries load once, when the class is first used. "ffmpeg" loads first, before the
	 * wrapper library that is built on it.
	 */
	static
	{
		System.loadLibrary("ffmpeg"); // FFMPEG
		System.loadLibrary("glpicturescamera"); // JNI wrappers for images, video and view control
	}

	public static native void initGL();
	public static native String getGlInfo();
	public static native void setImageData(int[] data);
	/**
	 * Takes an ARGB pixel buffer with its size and rotation; the buffer length should be at least
	 * width * height.
	 */
	public static native void setCaptureData(int[] data, int width, int height, int rotation);
	/**
	 * Fills the caller's array with the result, so the array must hold at least width * height
	 * ints.
	 */
	public static native void getCaptureResult(int[] data, int width, int height, int rotation);

	public static native void destroyVideoFilteringState();
	public static native void setEffectShaderId(int id);
	public static native void setEffectParameters(float mixture, float param1, float param2);
	public static native void clearEffectTextures();
	public static native void setEffectTextureId(int textureIndex, int channel);
	public static native void setupCaptureView(int width, int height, boolean fitToScreen);
	public static native int getShadersCount();
	public static native void loadShader(int shaderId);
	public static native void loadVertexShader();
	/**
	 * Opacity and fitsScreen are passed through unchanged; their ranges are set by the native
	 * side.
	 */
	public static native void loadWatermarkTexture(int[] textureData, int width, int height, int opacity, boolean fitsScreen);

	// start capturing raw frames from camera view
	public static native void startRecording(String rawVideoFile, String outputVideoFile, int width, int height, int framerate, int rotation,
			boolean enableSound, int videoMaxSize, boolean videoWatermark);
	// stop capture
	public static native void stopRecording();
	// cleanup recording and start encoding
	public static native void clenupRecordingStartEncoding(VideoEncodingListener listener);
	// callback with raw camera data
	public static native void updateCameraPreview(byte[] data);
	// update pending audio
	public static native void writeAudio(byte[] data, int bytesRead);
	// report changes in display orientation
	public static native void orientationChange(boolean isLandscape);

	// render callback
	public static native void render();
    /**
     * Separate from render(): this draws the capture output, not the preview.
     */
    public static native void renderCapture();
	// load source video data for filtering
	public static native boolean setupSourceVideo(String srcVideoFile);
	// load effect texture data
	public static native void loadEffectTexture(int shaderChannel, int[] textureData, int width, int height, int repeat, boolean fitsScreen);
	// get source video duration
	public static native long getSrcVideoDuration();
	// start filtering source video
	public static native void startFiltering(String outputVideoFile, boolean enableSound, boolean fromSeekPos, int videoMaxSize,
			boolean videoWatermark, GLSurfaceView surface, VideoFilteringListener listener);
	// cancel filtering source video
	public static native void cancelEncoding();
	// request finishing of video filtering
	public static native void requestFinishFiltering();

	// get source video height
	public static native int getSrcVideoHeight();
	// get source video width
	public static native int getSrcVideoWidth();
	// get current playback position
	public static native long getVideoPos();
	// setup video camera preview (sets source video size)
	public static native void initCameraPreview(int programId, int textureId, int sourceWidth, int sourceHeight, boolean isFrontCameraPreview);

	// get max texture resolution
	public static native int getMaxTextureSize();
	// seek to position
	public static native boolean seekVideoToPos(long posMilis, boolean canSeekToExactPos);
	// get minimum audio frame size
	public static native int getAudioFrameSize();

    /**
     * Check this after GL calls; getGlErrorMessage gives the text for the last error.
     */
    public static native boolean hasGlErrors();
    public static native String getGlErrorMessage();
}
