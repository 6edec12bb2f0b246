/*
 * Gathers one camera's capabilities and the user's camera settings into a single mutable object.
 * initialize reads the android.hardware.Camera parameters, device features from PackageManager and
 * saved values from PreferenceHelper, but only on its first successful call per instance. After
 * that, the getters expose the captured state and the setters adjust it. setZoom clamps to the
 * range read during initialize, and nextFlashMode cycles through the list built there. setMaxSize
 * may be called before initialize, which then applies the stored limit; calling it afterwards
 * filters the already loaded size list in place.
 */
package com.allanor.igp.camera;

import android.content.pm.PackageManager;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.os.Build;

import com.allanor.igp.camera.ui.PreferenceHelper;
import com.allanor.igp.camera.ui.Resolution;
import com.allanor.igp.camera.ui.ResolutionEntry;

import java.util.ArrayList;
import java.util.List;

public class CameraParams {

	/**
	 * Null until initialize reads the supported sizes; setMaxSize later empties and refills this
	 * same list object, so anyone holding the reference from getPictureSizes sees the filtered
	 * contents.
	 */
	private List<Size> pictureSizes;
	private Size pictureSize;
	private int previewWidth, previewHeight;
	private boolean frontFacing;

	/**
	 * After initialize, flashModes starts with off at index 0, followed by on and then auto when
	 * the device lists them; flashModeIndex always points into flashModes and flashMode holds the
	 * string at that index.
	 */
	private String flashMode = Parameters.FLASH_MODE_OFF;
	private int flashModeIndex = 0;
	private List<String> flashModes = new ArrayList<String>();
	/**
	 * Only ever switched from false to true, by setMaxSize or detectWideAspect, once any loaded
	 * size is wider than 3:2.
	 */
	private boolean wideAspectSupported = false;

	private boolean autoFocus = false;
	private boolean shutterSound = true;
	private boolean watermark = true;

	private boolean videoRecordSound = true;
	private boolean videoWatermark = true;
	private int videoMaxSize = 480;

	private boolean faceDetection = false;

	private int zoom = 0;
	private int zoomMin = 0;
	private int zoomMax = 0;

	private boolean zoomSupported = false;
	private boolean flashSupported = false;
	private boolean autoFocusSupported = false;
	private boolean htcDesire = false;
	private boolean takingPictureZoomSupported = false;

	/**
	 * Guards initialize so that its body runs only once per instance.
	 */
	private boolean initialized = false;

	/**
	 * Zero means no limit, because setMaxSize filters only when the value is above zero.
	 */
	private int maxSize = 0;
	
	// Index of the entry whose pixel count is closest to one megapixel, or -1 if the list is empty.
	public static int findBestSizeIndex(List<ResolutionEntry> resolutions) {
		int bestIndex = -1;
		int min = Integer.MAX_VALUE;
		int targetPixels = 1000000;
		int index = 0;
		for (ResolutionEntry r : resolutions) {
			int pixels = r.resolution.getWidth()*r.resolution.getHeight();
			// Keeping the smaller of the new distance and the current best means the two differ
			// only when this entry is strictly closer, so on a tie the earlier index wins; for
			// example, 1280x720 gives 921600 pixels and distance 78400, so a later 1600x1200 at
			// distance 920000 does not replace it.
			int distance = Math.min(Math.abs(targetPixels-pixels), min);
			if (distance != min) {
				min = distance;
				bestIndex = index;
			}
			index++;
		}
		return bestIndex;
	}
	
	public static boolean isWideAspect(Size s) {
		// The float cast avoids integer division, and the test is strict: 1500x1000 gives exactly
		// 1.5 and is not wide, while 1920x1080 gives about 1.78 and is.
		return (float)s.width/s.height > 1.5f;
	}

	public static boolean fitsLimit(Size s, int maxSize) {
		// The pixel count is rounded up to whole megapixels, so 2048x1536 (3.15) counts as 4 and
		// passes, while 2560x1920 (4.92) counts as 5 and fails; both sides must also be at most
		// maxSize.
		int megapixels = (int)Math.ceil(s.width*s.height/1000000.f);
		return s.width <= maxSize &&
				s.height <= maxSize &&
				megapixels <= 4;
	}

	private void detectWideAspect() {
		for (Size s : pictureSizes) {
			if (isWideAspect(s)) {
				wideAspectSupported = true;
				break;
			}
		}
	}

	public int getPreviewWidth() {
		return previewWidth;
	}

	/**
	 * Stores the limit, and if sizes are already loaded, keeps only those passing the same test as
	 * fitsLimit. If none pass, the list becomes empty. pictureSize is left unchanged even when it
	 * was filtered out.
	 */
	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
		if (maxSize > 0 &&
				pictureSizes != null) {
			List<Size> tmpSizes = new ArrayList<Size>();
			for (Size s : pictureSizes) {
				int megapixels = (int) Math.ceil(s.width * s.height / 1000000.f);
				if (s.width <= maxSize &&
						s.height <= maxSize &&
						megapixels <= 4) {
					tmpSizes.add(s);

					wideAspectSupported = wideAspectSupported || isWideAspect(s);
				}
			}

			pictureSizes.clear();
			pictureSizes.addAll(tmpSizes);
		}
	}

	public void initialize(AbstractCameraActivity act, android.hardware.Camera c, boolean frontFacing) {
		if (c != null &&
			!initialized) {

			Parameters params = c.getParameters();

			// These vendor keys are tried first; if reading either one throws, the standard range
			// from 0 to getMaxZoom is used instead and the vendor flag stays false.
			try {
				zoomMin = params.getInt("taking-picture-zoom-min");
				zoomMax = params.getInt("taking-picture-zoom-max");
				takingPictureZoomSupported = true;
			} catch (Exception e) {
				zoomMin = 0;
				zoomMax = params.getMaxZoom();
			}

			try {
				zoom = params.getInt("taking-picture-zoom");
			} catch (Exception e) {
				zoom = params.getZoom();
			}

			previewWidth = params.getPreviewSize().width;
			previewHeight = params.getPreviewSize().height;

			this.frontFacing = frontFacing;

			// Off goes in first so that index 0 is always off, whether or not the flash is
			// supported or the lookup below throws.
			flashModes.add(Parameters.FLASH_MODE_OFF);

			PackageManager pm = act.getPackageManager();

			flashSupported = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

			if (flashSupported) {
				try {
					List<String> modes = params.getSupportedFlashModes();
					if (modes.contains(Parameters.FLASH_MODE_ON)) {
						flashModes.add(Parameters.FLASH_MODE_ON);
					}

					if (modes.contains(Parameters.FLASH_MODE_AUTO)) {
						flashModes.add(Parameters.FLASH_MODE_AUTO);
					}

					flashMode = params.getFlashMode();

					// A current device mode that is not in the list, such as one other than off,
					// on or auto, falls back to off, so indexOf never returns -1 here.
					if (!flashModes.contains(flashMode)) {
						flashMode = Parameters.FLASH_MODE_OFF;
					}

					flashModeIndex = flashModes.indexOf(flashMode);
				} catch (Exception e) {
					//ignore
				}
			} else {
				flashModeIndex = 0;
				flashMode = Parameters.FLASH_MODE_OFF;
			}

			try {
				pictureSizes = params.getSupportedPictureSizes();
				pictureSize = params.getPictureSize();

				// Applies any limit set before initialize, which until now was only stored because
				// pictureSizes was null; detectWideAspect then scans the list that remains.
				setMaxSize(maxSize);
				detectWideAspect();

				if (!wideAspectSupported) {
					PreferenceHelper.writePreference(
						act,
						"pref_camera_image_ratio",
						false,
						true);
				}

				// The two parsed values are passed as width and height, and selectPictureSize
				// applies them only if that exact size survived filtering. Any exception in this
				// block is swallowed, which may leave pictureSizes null.
				int resolutionIndices[] = Resolution.parseKey(
					PreferenceHelper.readPreference(
						act,
						"pref_set_resolution"));

				if (resolutionIndices[0] > -1 &&
					resolutionIndices[1] > -1) {

					selectPictureSize(resolutionIndices[0], resolutionIndices[1]);

				}
			} catch (Exception e) {
				//ignore
			}

			autoFocus = PreferenceHelper.getBooleanPreferenceOrDefault(
				act,
				"pref_autofocus",
				true);

			shutterSound = PreferenceHelper.getBooleanPreferenceOrDefault(
				act,
				"pref_play_shutter_sound",
				true);

			watermark = PreferenceHelper.getBooleanPreferenceOrDefault(
				act,
				"pref_watermark",
				true);

			videoRecordSound = PreferenceHelper.getBooleanPreferenceOrDefault(
				act, 
				"pref_video_record_sound",
				true);

			videoWatermark = PreferenceHelper.getBooleanPreferenceOrDefault(
				act, 
				"pref_video_watermark",
				true);

			// Every preference read here falls back to true, except the video size, which falls
			// back to 480.
			videoMaxSize = PreferenceHelper.getIntPreference(
				act, 
				"pref_video_max_out_size",
				480);

			// Parameters.isZoomSupported does not exist below Froyo (API 8), so zoom is reported
			// as unsupported there without calling it.
			zoomSupported = 
				Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO 
					? false 
					: params.isZoomSupported();

			if (Build.MODEL.startsWith("HTC Desire")) {
				htcDesire = true;
			}

			autoFocusSupported = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);

			// Set last, so every later call does nothing even if the camera or preferences have
			// changed.
			initialized = true;
		}
	}

	public void setAutoFocus(boolean autoFocus) {
		this.autoFocus = autoFocus;
	}

	/**
	 * Returns true only when the requested size is in the loaded list and differs from the current
	 * one; for example, asking for 1280x720 while 1280x720 is already set returns false. An
	 * unlisted size or a null list leaves pictureSize unchanged.
	 */
	public boolean selectPictureSize(int width, int height) {
		boolean resolutionChanged = false;
		if (pictureSizes != null) {
			for (Size s : pictureSizes) {
				if (s.width == width &&
					s.height == height) {

					if (pictureSize == null ||
						pictureSize.width != width ||
						pictureSize.height != height) {

						resolutionChanged = true;
						pictureSize = s;
					}
					break;
				}
			}
		}

		return resolutionChanged;
	}

	public int getPreviewHeight() {
		return previewHeight;
	}

	public void setVideoMaxSize(int videoMaxSize) {
		this.videoMaxSize = videoMaxSize;
	}

	public void setShutterSound(boolean shutterSound) {
		this.shutterSound = shutterSound;
	}

	/**
	 * Clamps to the range read in initialize; with min 0 and max 30, setZoom(45) stores 30 and
	 * setZoom(-2) stores 0. Before initialize both bounds are 0, so any value becomes 0.
	 */
	public void setZoom(int zoom) {
		this.zoom = zoom;
		if (this.zoom < zoomMin) {
			this.zoom = zoomMin;
		}
		if (this.zoom > zoomMax) {
			this.zoom = zoomMax;
		}
	}

	public void setWatermark(boolean watermark) {
		this.watermark = watermark;
	}

	public boolean isFrontFacing() {
		return frontFacing;
	}

	public void setVideoRecordSound(boolean videoRecordSound) {
		this.videoRecordSound = videoRecordSound;
	}

	public boolean isZoomSupported() {
		return zoomSupported;
	}

	public void setVideoWatermark(boolean videoWatermark) {
		this.videoWatermark = videoWatermark;
	}

	public boolean isTakingPictureZoomSupported() {
		return takingPictureZoomSupported;
	}

	public boolean isFlashSupported() {
		return flashSupported;
	}

	public boolean isAutofocusSupported() {
		return autoFocusSupported;
	}

	/**
	 * Depends only on the platform level (API 17 or later), not on anything read in initialize.
	 */
	public boolean isShutterSoundSupported() {
		return Build.VERSION.SDK_INT >= 17;
	}

	public boolean isHtcDesire() {
		return htcDesire;
	}

	public boolean isImageRatioSupported() {
		return wideAspectSupported;
	}

	public List<Size> getPictureSizes() {
		return pictureSizes;
	}

	public Size getPictureSize() {
		return pictureSize;
	}

	/**
	 * Requires both the user preference and the device autofocus feature.
	 */
	public boolean isAutoFocusEnabled() {
		return autoFocus && autoFocusSupported;
	}

	public boolean isShutterSound() {
		return shutterSound;
	}

	public boolean isWatermark() {
		return watermark;
	}

	public boolean isAudioEnabled() {
		return videoRecordSound;
	}

	public boolean isVideoWatermark() {
		return videoWatermark;
	}

	public int getVideoMaxSize() {
		return videoMaxSize;
	}

	/**
	 * Wraps to index 0 past the end; with off, on and auto listed, the index goes 0, 1, 2, 0. With
	 * only off listed, it stays at 0.
	 */
	public void nextFlashMode() {
		flashModeIndex++;
		if (flashModeIndex >= flashModes.size()) {
			flashModeIndex = 0;
		}
		flashMode = flashModes.get(flashModeIndex);
	}

	public String getFlashMode() {
		return flashMode;
	}

	/**
	 * Maps auto to 0, on to 1 and off to 2; any other string gives -1.
	 */
	public int getFlashModeCode() {
		return 
			flashMode.equals(Parameters.FLASH_MODE_AUTO)
				? 0
				:
				flashMode.equals(Parameters.FLASH_MODE_ON)
					?
					1
					:
					flashMode.equals(Parameters.FLASH_MODE_OFF)
						?
						2
						:
						-1;
	}

	public int getZoom() {
		return zoom;
	}

	public int getZoomMin() {
		return zoomMin;
	}

	public int getZoomMax() {
		return zoomMax;
	}
}
