package com.allanor.igp.camera.gl2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.allanor.igp.camera.AbstractCameraActivity;
import com.allanor.igp.camera.DrawableRes;
import com.allanor.igp.camera.effect.BitmapWrapper;
import com.allanor.igp.camera.effect.CameraEffect;
import com.allanor.igp.camera.jni.CameraJni;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The OpenGL ES 2 view that draws the camera preview, a picked image or a source video through
 * the current effect; the drawing is done by CameraJni on this view's GL thread. It renders when
 * asked: a preview frame, a new image or a changed effect asks for a frame.
 */
public class GLES2View extends GLSurfaceView implements GLSurfaceView.Renderer {
    /**
     * Effect textures in load order; an effect names a texture by its index here.
     */
    private static final int[] EFFECT_TEXTURES = {DrawableRes.igp_pencil_strokes};

    /**
     * The field is volatile because it is written on the GL thread and read by getProgress on
     * other threads.
     */
    private volatile int progress = 0;
    private CameraEffect effect;
    private BitmapWrapper image;
    private int sourceWidth;
    private int sourceHeight;
    private boolean mirrored;
    /**
     * Both flags are guarded by this object: callers set them and onDrawFrame clears them on the
     * GL thread.
     */
    private boolean previewConfigPending = false;
    private boolean capturePending = false;
    private int previewTexture;

    public GLES2View(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        setRenderer(this);
        // The view draws only on requestRender, so every state change below must ask for a frame.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Loading progress in percent; 100 once the shaders and textures are loaded, or loading
     * failed.
     */
    public int getProgress() {
        return progress;
    }

    public synchronized void setPreviewConfig(int width, int height, boolean mirrored) {
        this.sourceWidth = width;
        this.sourceHeight = height;
        this.mirrored = mirrored;
        // The config is applied on the next frame, and it stays pending while the width is 0 or
        // less.
        previewConfigPending = true;
        requestRender();
    }

    public synchronized void setImageData(BitmapWrapper image) {
        // This stores the image without drawing; requestImage and startCapture use it later.
        this.image = image;
    }

    /**
     * Shows the picked image as the source.
     */
    public void requestImage() {
        // The pixels are read on the caller's thread, so image must already be set. A later
        // setImageData does not change what this upload shows.
        final int[] pixels = pixelsOf(image);
        queueEvent(new Runnable() {
            public void run() {
                CameraJni.setImageData(pixels);
            }
        });
        // Queued events run before the next draw, so this frame already shows the uploaded image.
        requestRender();
    }

    /**
     * Draws the current image through the effect at full size and hands the result to the
     * activity to save.
     */
    public synchronized void startCapture() {
        capturePending = true;
        requestRender();
    }

    /**
     * Shows the source video that CameraJni has opened.
     */
    public void startVideoPreview() {
        requestRender();
    }

    public void setCurrentEffect(final CameraEffect effect) {
        synchronized (this) {
            this.effect = effect;
        }
        queueEvent(new Runnable() {
            public void run() {
                // The queued call runs on the GL thread, where the GL context is current.
                effect.applyEffect();
            }
        });
        requestRender();
    }

    /**
     * Hands a camera frame to the renderer, which copies it before this returns.
     */
    public void setPreviewData(byte[] data) {
        CameraJni.updateCameraPreview(data);
        requestRender();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The count restarts at 0 whenever the surface is created again, because everything is
        // reloaded into the new context.
        progress = 0;
        try {
            load();
        } finally {
            progress = 100;
        }
    }

    private void load() {
        CameraJni.initGL();
        CameraJni.loadVertexShader();
        int shaders = CameraJni.getShadersCount();
        // The steps are each shader, the watermark and each effect texture. For example, 4 shaders
        // and 1 texture make 6 steps, so the shader loop reports 16, 33, 50 and 66, and only the
        // final 100 covers the textures.
        int steps = shaders + 1 + EFFECT_TEXTURES.length;
        for (int i = 0; i < shaders; i++) {
            CameraJni.loadShader(i);
            progress = 100 * (i + 1) / steps;
        }
        Bitmap watermark = decode(DrawableRes.watermark);
        CameraJni.loadWatermarkTexture(pixelsOf(watermark, watermark.getWidth(), watermark.getHeight()),
                watermark.getWidth(), watermark.getHeight(), 255, false);
        for (int i = 0; i < EFFECT_TEXTURES.length; i++) {
            Bitmap texture = decode(EFFECT_TEXTURES[i]);
            // Texture i is loaded into slot i, which is the index an effect uses to name it.
            CameraJni.loadEffectTexture(i, pixelsOf(texture, texture.getWidth(), texture.getHeight()),
                    texture.getWidth(), texture.getHeight(), 1, false);
        }
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        // Textures belong to the GL context, so the preview texture is made again for each new
        // context.
        previewTexture = textures[0];
        synchronized (this) {
            // Setting this again rebinds the preview to the new texture on the next frame with the
            // last size, and the current effect is applied again in the new context.
            previewConfigPending = true;
            if (effect != null) {
                effect.applyEffect();
            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        CameraJni.setupCaptureView(width, height, true);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        BitmapWrapper capture = null;
        // Only the preview setup runs under the lock. Capture and render run outside it, so
        // callers are not blocked while a frame draws.
        synchronized (this) {
            if (previewConfigPending && sourceWidth > 0) {
                previewConfigPending = false;
                CameraJni.initCameraPreview(0, previewTexture, sourceWidth, sourceHeight, mirrored);
            }
            if (capturePending) {
                capturePending = false;
                // The image is read at this frame, not when startCapture was called, and the
                // capturing frame draws nothing to the screen.
                capture = image;
            }
        }
        if (capture != null) {
            capture(capture);
        } else {
            CameraJni.render();
        }
    }

    /**
     * Camera pictures and picked images (turned by -90 on loading) both come as the sensor sees
     * them; the capture pass turns them upright by 90.
     */
    private void capture(BitmapWrapper source) {
        int width = source.getWidth();
        int height = source.getHeight();
        CameraJni.setupCaptureView(width, height, false);
        CameraJni.setCaptureData(pixelsOf(source), width, height, 90);
        CameraJni.renderCapture();
        int[] result = new int[width * height];
        // The source is turned by 90 degrees, so a 640 x 480 source gives 480 x 640 pixels; the
        // pixel count is the same either way.
        CameraJni.getCaptureResult(result, width, height, 90);
        // Turned by a quarter, the result is height x width.
        Bitmap bitmap = Bitmap.createBitmap(height, width, Bitmap.Config.ARGB_8888);
        // The stride is height, the row length of the turned bitmap.
        bitmap.setPixels(result, 0, height, 0, 0, height, width);
        ((AbstractCameraActivity) getContext()).saveBitmap(bitmap);
    }

    private Bitmap decode(int drawableId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With scaling off, the decoded bitmap keeps the file's pixel size instead of being scaled
        // by screen density.
        options.inScaled = false;
        return BitmapFactory.decodeResource(getResources(), drawableId, options);
    }

    /**
     * The wrapper's size, which an even-sized wrapper trims from the bitmap's.
     */
    private static int[] pixelsOf(BitmapWrapper wrapper) {
        return pixelsOf(wrapper.getBitmap(), wrapper.getWidth(), wrapper.getHeight());
    }

    private static int[] pixelsOf(Bitmap bitmap, int width, int height) {
        int[] pixels = new int[width * height];
        // The bitmap must be at least width x height or getPixels throws. The stride equals width,
        // so rows are packed with no gaps.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }
}
