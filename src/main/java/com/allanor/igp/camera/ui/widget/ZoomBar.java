/*
 * Draws a thumb drawable, the view's own image taken in the constructor, at a horizontal offset
 * that tracks an integer position within a min..max range. The free width is the view width less
 * the thumb and a 6 px margin on each side; dividing it by the range gives pixelsPerValue, which
 * setPosition and setTouchPosition apply in opposite directions. The width is unknown at
 * construction, so the first layout that supplies one records it and reruns setMinMaxValue on the
 * stored range. Position changes go to an OnItemSelectedListener, which must be set before any
 * change.
 */
package com.allanor.igp.camera.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.allanor.igp.camera.utils.LogConfig;

public class ZoomBar extends ImageView implements MarkerInterface {

    private int minValue;
    private int maxValue;
    private int thumbLeft;
    private int thumbHeight;
    private int thumbWidth;
    private int viewWidth;
    private int position;
    private static final int MARGIN = 6;


    private float pixelsPerValue;
    private Drawable thumb = null;
    private OnItemSelectedListener positionListener;

    public ZoomBar(Context context) {
        this(context, null);
    }

    public ZoomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The view must have an image. It becomes the thumb and is removed as the image, so the
        // ImageView does not draw it a second time.
        thumb = super.getDrawable();
        super.setImageDrawable(null);
        initThumb();
    }

    private void initThumb() {
        viewWidth = getWidth();
        thumbWidth = thumb.getIntrinsicWidth();
        thumbHeight = thumb.getIntrinsicHeight();
    }

    public void onTouchReleased() {
    }

    /**
     * Clamps to the range before calling setPosition, so a step past an end lands on that end; an
     * unchanged position sends no notification.
     */
    public void moveBy(int delta) {
        int newPosition = position + delta;
	    if (newPosition > maxValue) {
            newPosition = maxValue;
        } else if (newPosition < minValue){
            newPosition = minValue;
        }
        setPosition(newPosition);
    }

    public boolean setMinMaxValue(final int min, final int max) {
        boolean result = false;

        if (min < max) {
            this.minValue = min;
            this.maxValue = max;
            // Resets the position to min and the thumb to the left margin without notifying the
            // listener.
            this.position = min;

            final int delta = max - min;
            // Example: width 300, thumb 40, range 0..10 gives space 248 and pixelsPerValue 24.8,
            // so the end of the free space gives the maximum.
            final int space = viewWidth - thumbWidth - 2 * MARGIN;
            pixelsPerValue = (float) space / delta;

            // highlight position
            thumbLeft = MARGIN;
            result = true;

        } else {
        	if(LogConfig.isLoggable(Log.ERROR)) Log.e("ZoomBar", "setMinMaxValue failed - min >= max");
        }

        return result;
    }

    public boolean setPosition(final int newPosition) {
        boolean result = false;

        // Out-of-range and unchanged positions are ignored, and the method returns false.
        if ((newPosition <= maxValue) && (newPosition >= minValue)
                && (newPosition != position)) {

            position = newPosition;

            // Example: position 3, min 0, 24.8 px per value gives thumbLeft 74 + 6 = 80.
            thumbLeft = (int) (0.5f + (position - minValue) * pixelsPerValue) + MARGIN;

            positionListener.onSelected(this, position);
            invalidate();
            result = true;
        }

        return result;
    }

    /**
     * Gets the max.
     *
     * @return the max
     */
    public int getMax() {
        return maxValue;
    }

    /**
     * Gets the min.
     *
     * @return the min
     */
    public int getMin() {
        return minValue;
    }

    /**
     * Gets the position.
     *
     * @return the position
     */
    public int getPosition() {
        return position;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        try {
            super.onDraw(canvas);

            // The bounds are set on every draw from thumbLeft, with the thumb's top at the view's
            // top and its intrinsic size.
            thumb.setBounds(thumbLeft, 0, thumbLeft + thumbWidth,
                    thumbHeight);
            thumb.draw(canvas);
        } catch (Exception e) {
            // drawing failures are ignored
        }
    }

    @Override
    protected void onLayout(final boolean changed, final int left,
                            final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a layout that supplies a nonzero width while none is stored records it and rescales
        // the stored range. If no range has been set, min and max are both 0, so that call logs
        // and fails; later size changes keep the first width.
        if (viewWidth == 0) {
            viewWidth = right - left;
            setMinMaxValue(minValue, maxValue);
        }
    }

    public void release() {
        positionListener = null;
        thumb.setCallback(null);
    }

    public void setOnPositionChangeListener(OnItemSelectedListener listener) {
        positionListener = listener;
    }

    public void setTouchPosition(int touchPosition) {
        // Centers the thumb on the touch and clamps it inside the margins. Example: touch 100,
        // thumb 40 and 24.8 px per value give left 80 and position 3.
        thumbLeft = touchPosition - thumbWidth / 2;
        if(thumbLeft < MARGIN) {
            thumbLeft = MARGIN;
        } else if(thumbLeft > (viewWidth - thumbWidth - MARGIN)) {
            thumbLeft = viewWidth  - thumbWidth - MARGIN;
        }
        int oldPosition  = position;
        // Inverts setPosition's mapping, rounding to nearest. thumbLeft stays at the clamped touch
        // point rather than snapping to the value's spot, so the view redraws every time even when
        // the listener hears nothing.
        position  = (int)( 0.5f + (thumbLeft - MARGIN) / pixelsPerValue) + minValue;
        if(oldPosition != position) {
            positionListener.onSelected(this, position);
        }
        invalidate();
    }
}
