/*
 * Decodes, scales, rotates and stamps bitmaps for camera and gallery images through a shared
 * instance. loadScaled and loadOriented resolve a content Uri to a file path and pass it to
 * loadFile. loadFile reads the bounds and picks a sample size and target size, then decodeBitmap
 * decodes, scales and rotates the image into a BitmapWrapper. When the runtime exposes the
 * external-allocation methods found by reflection, many bitmaps made here are added to
 * trackedBitmaps with their sizes passed to trackFree, and recycleBitmap passes them back through
 * trackAllocation. decodeOptions is reused between calls, so its sample size carries from one
 * decode to the next.
 */
package com.allanor.igp.camera.effect;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.allanor.igp.camera.DrawableRes;
import com.allanor.igp.camera.utils.LogConfig;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public class ImageEngine {
    private static ImageEngine instance = new ImageEngine();
    /**
     * These are the bitmaps whose size went through trackFree; recycleBitmap reports only these
     * back through trackAllocation.
     */
    private Set<Bitmap> trackedBitmaps;
    private boolean trackingEnabled;
    private Method trackAllocMethod;
    private Method trackFreeMethod;
    private Object vmRuntime;
    /**
     * Starts at RGB_565 with no density scaling and a sample size of 2. The out-of-memory retries
     * double the sample size, and the doubled value stays until loadFile or decodeBytes sets it
     * again.
     */
    private BitmapFactory.Options decodeOptions;
    /**
     * Bounds-only options; each use overwrites outWidth and outHeight.
     */
    private BitmapFactory.Options boundsOptions;

    public ImageEngine() {
        this.vmRuntime = null;
        this.trackAllocMethod = null;
        this.trackFreeMethod = null;
        this.trackingEnabled = true;
        this.trackedBitmaps = new HashSet<>();

        this.decodeOptions = new BitmapFactory.Options();
        this.decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        this.decodeOptions.inScaled = false;
        this.decodeOptions.inSampleSize = 2;

        this.boundsOptions = new BitmapFactory.Options();
        this.boundsOptions.inJustDecodeBounds = true;
        initAllocationTracking();
    }

    /**
     * Snaps an aspect ratio. Values from 1.5 up to below 1.6 become 1.6, values above 1.0 and
     * below 1.5 become 4:3, and values of 1.0 or less or 1.6 or more pass through. For example,
     * 1.45 gives 1.3333334 and 1.55 gives 1.6.
     */
    private float roundAspect(float aspect) {
        if (aspect < 1.6f && aspect >= 1.5f) {
            return 1.6f;
        }
        if (aspect >= 1.5f || aspect <= 1.0f) {
            return aspect;
        }
        return 1.3333334f;
    }

    /**
     * Spreads the highest set bit of n - 1 into all lower bits and adds 1, which gives the
     * smallest power of two not below n: 600 becomes 1024 and 512 stays 512. An n of 0 returns 0,
     * and values above 2^30 overflow to a negative number.
     */
    private static int nextPowerOfTwo(int n) {
        n--;
        n |= n >>> 16;
        n |= n >>> 8;
        n |= n >>> 4;
        n |= n >>> 2;
        n |= n >>> 1;
        return n + 1;
    }

    /**
     * Rounds w and h down to even values, decodes with decodeOptions, scales to exactly w by h,
     * then rotates. On OutOfMemoryError it doubles the shared sample size and retries once without
     * tracking, and a second failure propagates. Returns null when the file cannot be decoded.
     */
    private BitmapWrapper decodeBitmap(String path, int w, int h, int rotation) {
        BitmapWrapper bitmapWrapper = null;
        try {
            if (w % 2 == 1) {
                w--;
            }
            if (h % 2 == 1) {
                h--;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path, this.decodeOptions);
            if (this.trackingEnabled && bitmap != null) {
                // Recording the decode means that when scaleTo or rotate recycles it, its size is
                // reported back.
                trackFree(bitmap.getRowBytes() * bitmap.getHeight());
                trackedBitmaps.add(bitmap);
            }
            if (bitmap != null) {
                if (LogConfig.isLoggable(Log.DEBUG)) {
                    Log.d("ImageEngine", "Decoded bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight());
                }
                bitmapWrapper = new BitmapWrapper(rotate(scaleTo(bitmap, w, h), rotation));
            }
        } catch (OutOfMemoryError e) {
            if (LogConfig.isLoggable(Log.DEBUG)) {
                Log.d("ImageEngine", "Out of memory decoding bitmap, trying at reduced res");
            }
            this.decodeOptions.inSampleSize *= 2;
            Bitmap bitmap = BitmapFactory.decodeFile(path, this.decodeOptions);
            if (bitmap != null) {
                if (LogConfig.isLoggable(Log.DEBUG)) {
                    Log.d("ImageEngine", "Decoded bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight());
                }
                bitmapWrapper = new BitmapWrapper(rotate(scaleTo(bitmap, w, h), rotation));
            }
        }
        return bitmapWrapper;
    }

    public static ImageEngine getInstance() {
        return instance;
    }

    public static String getFilePath(Activity activity, Uri imageUri) {
        String path = null;
        if (imageUri != null) {
            if (imageUri.toString().startsWith("file:///")) {
                path = imageUri.getPath();
            } else {
                String[] projection = new String[]{"_data"};
                Cursor c = activity.getContentResolver().query(imageUri, projection, null, null, null);
                if (c != null && c.moveToFirst()) {
                    path = c.getString(0);
                }
                if (c != null) {
                    c.close();
                }
            }
        }
        return path;
    }

    /**
     * Returns the reflected call's Boolean result, or true when the result is not a Boolean.
     * Returns false when tracking is unavailable or the call throws.
     */
    private boolean trackAllocation(long size) {
        if (this.vmRuntime == null) {
            return false;
        }
        try {
            Object obj = this.trackAllocMethod.invoke(this.vmRuntime, size);
            if (obj instanceof Boolean) {
                return ((Boolean) obj).booleanValue();
            }
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        } catch (IllegalAccessException e) {
            return false;
        } catch (InvocationTargetException e) {
            return false;
        }
    }

    /**
     * Draws the video overlay at alpha 120 into a centred square whose side is two thirds of the
     * bitmap's height, then recycles the overlay. The bitmap is drawn on in place, so Canvas needs
     * it to be mutable. A 300x200 thumbnail, for example, gets the square from (83,33) to
     * (217,167).
     */
    private Bitmap applyVideoOverlay(Bitmap bitmap, Resources res) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inScaled = false;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        if (this.trackingEnabled) {
            trackFree(160000);
        }
        Bitmap overlay = BitmapFactory.decodeResource(res, DrawableRes.igp_video_overlay, opts);
        if (this.trackingEnabled) {
            this.trackedBitmaps.add(overlay);
        }
        Canvas c = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setAlpha(120);
        int sx = (bitmap.getHeight() * 2) / 3;
        int logoRegionOffsetX = (bitmap.getWidth() - sx) / 2;
        int logoRegionOffsetY = (bitmap.getHeight() - sx) / 2;
        Rect src = new Rect();
        src.set(logoRegionOffsetX, logoRegionOffsetY, bitmap.getWidth() - logoRegionOffsetX, bitmap.getHeight() - logoRegionOffsetY);
        c.drawBitmap(overlay, null, src, paint);
        recycleBitmap(overlay);
        return bitmap;
    }

    /**
     * If any lookup throws one of the caught exceptions, all three handles are cleared and
     * trackingEnabled is turned off, so later tracking calls are skipped or return false.
     */
    private void initAllocationTracking() {
        boolean success = true;
        try {
            Class<?> vmRuntimeClass = Class.forName("dalvik.system.VMRuntime");
            this.vmRuntime = vmRuntimeClass.getMethod("getRuntime").invoke(null);
            this.trackAllocMethod = vmRuntimeClass.getMethod("trackExternalAllocation", Long.TYPE);
            this.trackFreeMethod = vmRuntimeClass.getMethod("trackExternalFree", Long.TYPE);
        } catch (ClassNotFoundException e) {
            success = false;
        } catch (SecurityException e) {
            success = false;
        } catch (NoSuchMethodException e) {
            success = false;
        } catch (IllegalArgumentException e) {
            success = false;
        } catch (IllegalAccessException e) {
            success = false;
        } catch (InvocationTargetException e) {
            success = false;
        }
        if (!success) {
            if (LogConfig.isLoggable(Log.DEBUG)) {
                Log.d("ImageEngine", "Allocation extension does not work!");
            }
            this.vmRuntime = null;
            this.trackAllocMethod = null;
            this.trackFreeMethod = null;
            this.trackingEnabled = false;
        }
    }

    /**
     * Same contract as trackAllocation, but it calls the free method.
     */
    private boolean trackFree(long size) {
        if (this.vmRuntime == null) {
            return false;
        }
        try {
            Object obj = this.trackFreeMethod.invoke(this.vmRuntime, size);
            if (obj instanceof Boolean) {
                return ((Boolean) obj).booleanValue();
            }
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        } catch (IllegalAccessException e) {
            return false;
        } catch (InvocationTargetException e) {
            return false;
        }
    }

    /**
     * Chooses the sample size from the longer side: 2048 and up gives 2, 4096 and up gives 4, 8192
     * and up gives 8, and anything smaller gives 1. For example, 3264x2448 gives 2.
     */
    int calcSampleSize(int width, int height) {
        int size = Math.max(width, height);
        int sampleSize = 1;
        if (size >= 8192) {
            sampleSize = 8;
        } else if (size >= 4096) {
            sampleSize = 4;
        } else if (size >= 2048) {
            sampleSize = 2;
        }
        if (LogConfig.isLoggable(Log.DEBUG)) {
            Log.d("ImageEngine", "Image Engine: " + width + "x" + height + ", SampleSize: " + sampleSize);
        }
        return sampleSize;
    }

    /**
     * Reads the bounds from one stream and picks a sample size, then decodes from a second stream
     * in RGB_565 and centre-crops to the thumbnail size with ThumbnailUtils. Returns null when the
     * bounds cannot be read or the Uri cannot be opened; other throwables close the stream and
     * propagate.
     */
    public Bitmap decodeThumbnail(Context context, Uri imageUri, int thumbWidth, int thumbHeight) {
        int maxAreaDecoded = thumbWidth * thumbHeight;
        Bitmap image = null;
        InputStream stream = null;
        try {
            stream = context.getContentResolver().openInputStream(imageUri);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 1;
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(stream, null, opts);
            if (opts.mCancel || opts.outWidth == -1 || opts.outHeight == -1) {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                    }
                }
                return image;
            }
            opts.inSampleSize = 1;
            int originalSize = opts.outWidth * opts.outHeight;
            int scaledSizeDecoded = originalSize;
            // Halve the decode resolution until the area fits, up to a sample size of 8
            while (true) {
                // For example, a 4000x3000 image (12,000,000 pixels) for a 200x200 thumbnail
                // (40,000) gives 3,000,000 at size 2, 750,000 at 4 and 187,500 at 8. The loop
                // stops at the cap of 8 even though the area is still above the target.
                if (scaledSizeDecoded <= maxAreaDecoded || opts.inSampleSize >= 8) {
                    break;
                }
                opts.inSampleSize *= 2;
                scaledSizeDecoded = originalSize / (opts.inSampleSize * opts.inSampleSize);
            }
            opts.inJustDecodeBounds = false;
            opts.inDither = false;
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                }
            }
            // The bounds pass consumed the first stream, so a new one is opened for the real
            // decode.
            stream = context.getContentResolver().openInputStream(imageUri);
            Bitmap tmp = BitmapFactory.decodeStream(stream, null, opts);
            image = ThumbnailUtils.extractThumbnail(tmp, thumbWidth, thumbHeight);
            tmp.recycle();
            if (stream == null) {
                return image;
            }
            try {
                stream.close();
                return image;
            } catch (IOException e) {
                return image;
            }
        } catch (FileNotFoundException e) {
            if (stream != null) {
                try {
                    stream.close();
                    return image;
                } catch (IOException closeError) {
                    return image;
                }
            }
            return image;
        } catch (Throwable th) {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
            throw th;
        }
    }

    /**
     * Grabs a MINI_KIND frame from the video, crops it to the thumbnail size, recycles the frame
     * and stamps the video overlay. Returns null when no frame can be extracted.
     */
    public Bitmap createVideoThumbnail(Context context, String path, int thumbWidth, int thumbHeight) {
        Bitmap image;
        Bitmap frame = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        if (frame != null) {
            Bitmap thumbnail = ThumbnailUtils.extractThumbnail(frame, thumbWidth, thumbHeight);
            frame.recycle();
            image = applyVideoOverlay(thumbnail, context.getResources());
        } else {
            image = null;
        }
        return image;
    }

    /**
     * Rescales when either side exceeds 1024 or is odd. The longer side becomes 1024 and the other
     * side is rounded down to even through integer math on a per-mille factor, so small odd-sized
     * images are enlarged too. For example, 1500x2000 gives 1024000/2000 = 512 and 1500*512/1000 =
     * 768, which makes 768x1024.
     */
    public Bitmap rescaleToLimit(Bitmap ret) {
        int w = ret.getWidth();
        int h = ret.getHeight();
        if (w > 1024 || h > 1024 || w % 2 != 0 || h % 2 != 0) {
            if (w <= h) {
                ret = Bitmap.createScaledBitmap(ret, w * (1024000 / h) / 1000 / 2 * 2, 1024, true);
            } else {
                ret = Bitmap.createScaledBitmap(ret, 1024, 1024000 / w * h / 1000 / 2 * 2, true);
            }
            if (LogConfig.isLoggable(Log.DEBUG)) {
                Log.d("ImageEngine", "Rescaling bitmap to: " + ret.getWidth() + "x" + ret.getHeight());
            }
        }
        return ret;
    }

    /**
     * Rotation 0 returns the input unchanged. Otherwise the method builds a rotated copy, records
     * it, recycles the source and returns the copy, counting two bytes per pixel for the reported
     * size. On OutOfMemoryError it returns the unrotated source.
     */
    public Bitmap rotate(Bitmap ret, int rotation) {
        if (rotation != 0) {
            try {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                int sourceWidth = ret.getWidth();
                int sourceHeight = ret.getHeight();
                if (this.trackingEnabled) {
                    trackFree((sourceWidth * 2) * sourceHeight);
                }
                Bitmap tmp = Bitmap.createBitmap(ret, 0, 0, sourceWidth, sourceHeight, matrix, false);
                if (this.trackingEnabled) {
                    this.trackedBitmaps.add(tmp);
                }
                recycleBitmap(ret);
                ret = tmp;
            } catch (OutOfMemoryError e) {
            }
        }
        return ret;
    }

    /**
     * Scales with filtering to exactly width by height, ignoring the aspect ratio, and recycles
     * the source. Callers must not use the source afterwards unless it already had that size, in
     * which case the input is returned unchanged.
     */
    public Bitmap scaleTo(Bitmap ret, int width, int height) {
        if (!(ret.getWidth() == width && ret.getHeight() == height)) {
            if (this.trackingEnabled) {
                trackFree((width * 2) * height);
            }
            Bitmap tmp = Bitmap.createScaledBitmap(ret, width, height, true);
            if (this.trackingEnabled) {
                this.trackedBitmaps.add(tmp);
            }
            recycleBitmap(ret);
            ret = tmp;
            if (LogConfig.isLoggable(Log.DEBUG)) {
                Log.d("ImageEngine", "Rescaling bitmap to: " + ret.getWidth() + "x" + ret.getHeight());
            }
        }
        return ret;
    }

    /**
     * Draws the watermark in place in the bottom-right corner, inset by a tenth of its side. The
     * side is a quarter of the height for portrait photos and a third of the width otherwise. For
     * example, 1024x768 gives side 341 and border 34, so the mark spans (649,393) to (990,734).
     */
    public Bitmap applyWatermark(Bitmap photo, Resources res) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inScaled = false;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        if (this.trackingEnabled) {
            trackFree(262144);
        }
        Bitmap watermark = BitmapFactory.decodeResource(res, DrawableRes.watermark, opts);
        if (this.trackingEnabled) {
            this.trackedBitmaps.add(watermark);
        }
        Canvas c = new Canvas(photo);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        int sx = photo.getHeight() > photo.getWidth() ? photo.getHeight() / 4 : photo.getWidth() / 3;
        int border = sx / 10;
        Rect dst = new Rect();
        dst.set(photo.getWidth() - sx - border, photo.getHeight() - sx - border, photo.getWidth() - border, photo.getHeight() - border);
        c.drawBitmap(watermark, null, dst, paint);
        recycleBitmap(watermark);
        return photo;
    }

    /**
     * Loads the file behind the Uri with the longer side capped at maxProcessDim and sized to a
     * power of two. The stored orientation is offset by -90, so 0 rotates by -90 and 90 leaves the
     * image unrotated. Returns null when the query yields no row, and a non-numeric orientation
     * throws NumberFormatException.
     */
    public BitmapWrapper loadOriented(Activity activity, Uri imageUri, int maxProcessDim) {
        BitmapWrapper bitmapWrapper = null;
        String[] filePathColumn = new String[]{"_data", "orientation"};
        Cursor cursor = activity.getContentResolver().query(imageUri, filePathColumn, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            String filePath = cursor.getString(0);
            String orientation = cursor.getString(1);
            int rot = 0;
            if (orientation != null) {
                rot = Integer.parseInt(orientation);
            }
            bitmapWrapper = loadFile(filePath, maxProcessDim, rot - 90, true);
        }
        if (cursor != null) {
            cursor.close();
        }
        return bitmapWrapper;
    }

    /**
     * Resolves the path the same way getFilePath does, then loads with the larger background
     * dimension as the cap and a base rotation of -90. loadFile adds 90 back for landscape files,
     * so those end up unrotated.
     */
    public BitmapWrapper loadScaled(Activity activity, Uri imageUri, int backgroundWidth, int backgroundHeight) {
        BitmapWrapper bitmapWrapper = null;
        if (imageUri != null) {
            String filePath = null;
            if (imageUri.toString().startsWith("file:///")) {
                filePath = imageUri.getPath();
            } else {
                String[] projection = new String[]{"_data"};
                Cursor c = activity.getContentResolver().query(imageUri, projection, null, null, null);
                if (c != null && c.moveToFirst()) {
                    filePath = c.getString(0);
                }
                if (c != null) {
                    c.close();
                }
            }
            if (filePath != null) {
                bitmapWrapper = loadFile(filePath, Math.max(backgroundWidth, backgroundHeight), -90, false);
            }
        }
        return bitmapWrapper;
    }

    /**
     * Returns null for files with no readable size. When the longer side exceeds maxProcessDim,
     * both sides are scaled to fit and the sample size is 1/scale truncated, rounded up to a power
     * of two when above 2. With useMaxDim the longer side is then raised to a power of two and the
     * shorter side is derived from the snapped aspect ratio.
     */
    public BitmapWrapper loadFile(String filePath, int maxProcessDim, int rotation, boolean useMaxDim) {
        System.gc();
        BitmapFactory.decodeFile(filePath, this.boundsOptions);
        int w = this.boundsOptions.outWidth;
        int h = this.boundsOptions.outHeight;
        BitmapWrapper bitmapWrapper;
        if (w < 1 || h < 1) {
            bitmapWrapper = null;
        } else {
            if (!useMaxDim && w > h) {
                rotation += 90;
            }
            int maxDim = Math.max(w, h);
            int sampleSize = 1;
            if (maxDim > maxProcessDim) {
                float scaleFactor = ((float) maxProcessDim) / ((float) maxDim);
                if (w > h) {
                    h = (int) (((float) h) * scaleFactor);
                    w = maxProcessDim;
                } else {
                    w = (int) (((float) w) * scaleFactor);
                    h = maxProcessDim;
                }
                // For example, 4000x3000 with a cap of 1024 gives scale 0.256 and a target of
                // 1024x768; 1/0.256 = 3.9 truncates to 3, which becomes sample size 4.
                int scaledSampleSize = (int) (1.0f / scaleFactor);
                if (scaledSampleSize >= 1) {
                    sampleSize = scaledSampleSize > 2 ? nextPowerOfTwo(scaledSampleSize) : scaledSampleSize;
                }
            }
            // For example, a 900x600 file under the cap has aspect 1.5, which snaps to 1.6, so w
            // becomes 1024 and h becomes 640. decodeBitmap then stretches the image to that size.
            if (useMaxDim) {
                if (w > h) {
                    float aspect = roundAspect(((float) w) / ((float) h));
                    w = nextPowerOfTwo(w);
                    h = (int) (((float) w) / aspect);
                } else {
                    float aspect = roundAspect(((float) h) / ((float) w));
                    h = nextPowerOfTwo(h);
                    w = (int) (((float) h) / aspect);
                }
            }
            // This replaces any sample size left doubled by an earlier out-of-memory retry.
            this.decodeOptions.inSampleSize = sampleSize;
            bitmapWrapper = decodeBitmap(filePath, w, h, rotation);
        }
        return bitmapWrapper;
    }

    /**
     * With tracking available, the method reports two bytes per pixel through trackFree and
     * decodes at full size with default options. Otherwise it decodes with decodeOptions at the
     * calcSampleSize value. On OutOfMemoryError it doubles the sample size held in decodeOptions,
     * retries once, and caps the result with rescaleToLimit. data must not be null; undecodable
     * bytes return null.
     */
    public BitmapWrapper decodeBytes(byte[] data, int rotation) {
        BitmapWrapper bitmapWrapper = null;
        System.gc();
        BitmapFactory.decodeByteArray(data, 0, data.length, this.boundsOptions);
        if (this.trackingEnabled) {
            trackFree((this.boundsOptions.outHeight * 2) * this.boundsOptions.outWidth);
        } else {
            this.decodeOptions.inSampleSize = calcSampleSize(this.boundsOptions.outWidth, this.boundsOptions.outHeight);
        }
        try {
            Bitmap bitmap;
            if (this.trackingEnabled) {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                this.trackedBitmaps.add(bitmap);
            } else {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, this.decodeOptions);
            }
            if (bitmap != null) {
                if (LogConfig.isLoggable(Log.DEBUG)) {
                    Log.d("ImageEngine", "Decoded bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight());
                }
                bitmapWrapper = new BitmapWrapper(rotate(bitmap, rotation));
            }
        } catch (OutOfMemoryError e) {
            if (LogConfig.isLoggable(Log.ERROR)) {
                Log.e("ImageEngine", "Out of memory decoding bitmap, trying at reduced res");
            }
            this.decodeOptions.inSampleSize *= 2;
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, this.decodeOptions);
            if (bitmap != null) {
                if (LogConfig.isLoggable(Log.DEBUG)) {
                    Log.d("ImageEngine", "Decoded bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight());
                }
                bitmapWrapper = new BitmapWrapper(rescaleToLimit(rotate(bitmap, rotation)));
            }
        }
        return bitmapWrapper;
    }

    /**
     * Allocates a blank RGB_565 bitmap, reports two bytes per pixel and records it so
     * recycleBitmap can report it back.
     */
    public Bitmap createBitmap(int width, int height) {
        if (this.trackingEnabled) {
            trackFree((width * 2) * height);
        }
        Bitmap ret = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        if (this.trackingEnabled) {
            this.trackedBitmaps.add(ret);
        }
        return ret;
    }

    /**
     * The size is reported back only for recorded bitmaps, but recycling always happens, and a
     * null bitmap throws NullPointerException.
     */
    public void recycleBitmap(Bitmap bitmap) {
        if (this.trackingEnabled && this.trackedBitmaps.contains(bitmap)) {
            trackAllocation(bitmap.getRowBytes() * bitmap.getHeight());
            this.trackedBitmaps.remove(bitmap);
        }
        bitmap.recycle();
    }
}
