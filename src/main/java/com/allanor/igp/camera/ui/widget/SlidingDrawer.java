/*
 * Lays out a handle ImageView and a content view, and slides the handle along one axis between the
 * top offset (open) and the far edge plus the bottom offset (closed), with the content trailing
 * just behind it. A touch on the handle is intercepted and starts a drag: startDrag begins
 * tracking, move events reposition the handle through offsetHandle, and a release posts a delayed
 * message to the handler. Motion after animateOpen or animateClose runs as a constant-acceleration
 * simulation: animateWithVelocity picks the direction and posts message 1000, and stepAnimation
 * advances the position through updatePhysics in 16 ms steps until one end is passed, which runs
 * onDrawerOpened or onDrawerClosed. During any movement the content is drawn from a drawing cache
 * that prepareContent has to build first.
 */
package com.allanor.igp.camera.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;

import com.allanor.igp.camera.StyleableAttrs;
import com.allanor.igp.camera.utils.LogConfig;

public class SlidingDrawer extends ViewGroup {
    /**
     * Read by HandleClickListener: true makes a handle click animate through toggle, and false
     * snaps through toggleImmediately.
     */
    boolean animateOnClick;
    /**
     * Posted to the handler on every touch release, DELAY_TIME milliseconds later.
     */
    static final int MSG_PERFORM_CLICK = 2000;
    private static final int DELAY_TIME = 100;
    /**
     * When set, this listener sees each intercepted touch, can veto a drag on the handle, and
     * stops HandleClickListener from toggling.
     */
    OnTouchAreaListener captureListener;
    /**
     * Rectangles reused for hit tests and invalidation instead of being allocated per event;
     * handleArea is the instance that getHandleArea hands out.
     */
    private final Rect handleRect;
    private final Rect handleArea;
    private final Rect dirtyRect;
    private final int handleId;
    private final int contentId;
    private View content;
    private ImageView handle;
    private boolean vertical;
    /**
     * While true, touches are neither intercepted nor tracked (onTouchEvent swallows them), and
     * handle clicks do not toggle.
     */
    boolean locked;
    /**
     * True from startDrag until endDrag. While it is set, onLayout leaves the handle alone and
     * dispatchDraw draws the content so that it trails the handle.
     */
    private boolean tracking;
    /**
     * True while physics frames run; it also stops prepareContent from rebuilding the cache in the
     * middle of a move.
     */
    private boolean animating;
    /**
     * Uptime of the last physics update, and of the next scheduled frame, which moves forward by
     * 16 ms per step.
     */
    private long animationLastTime;
    private long animationTargetTime;
    /**
     * Handle size cached by onLayout; offsetHandle and the physics limits read these values rather
     * than the live view.
     */
    private int handleHeight;
    private int handleWidth;
    /**
     * Distance from the handle's leading edge to the grab point. It is subtracted from later move
     * coordinates so the handle does not jump under the finger.
     */
    private int touchDelta;
    private boolean opened;
    /**
     * From bottomOffset. It is added to the closed resting spot, so a positive value pushes the
     * closed handle past the far edge.
     */
    private int edgeOffset;
    /**
     * From topOffset: the handle's leading edge when open, and the lower clamp in offsetHandle.
     */
    private int margin;
    private final Handler handler;
    /**
     * Measured along the sliding axis in pixels, pixels per second and pixels per second squared;
     * positive values point toward the closed edge.
     */
    private float position;
    private float velocity;
    private float acceleration;
    /**
     * Density-scaled thresholds, filled in by the constructor.
     */
    private final int touchSlop;
    private final int minVelocity;
    private final int maxMinorVelocity;
    private final int maxMajorVelocity;
    private final int maxAcceleration;
    private final int velocityUnits;
    private boolean allowSingleTap;
    private OnDrawerCloseListener closeListener;
    private OnDrawerOpenListener openListener;
    private OnDrawerScrollListener scrollListener;
    /**
     * Set when a drag starts and cleared on release or close. While it is set, offsetHandle swaps
     * between openedDrawable and closedDrawable as the handle moves.
     */
    private boolean pressedStateEnabled = false;
    /**
     * Records which of those two drawables was shown last, and so chooses pressedDrawable or
     * releasedDrawable when the finger lifts.
     */
    private boolean handleDown = false;
    private Drawable defaultDrawable = null;
    private Drawable releasedDrawable = null;
    private Drawable pressedDrawable = null;
    private Drawable closedDrawable = null;
    private Drawable openedDrawable = null;
    /**
     * Obtained in startDrag, then recycled and nulled in endDrag. handleFling and onTouchEvent
     * read it, so they need a drag in progress.
     */
    private VelocityTracker velocityTracker;

    public SlidingDrawer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.handleArea = new Rect();
        this.handleRect = new Rect();
        this.dirtyRect = new Rect();
        // Animation frames (message 1000) and release messages are posted to this handler.
        this.handler = new SlidingDrawerHandler(this);
        // The drawer is vertical unless the orientation holds a value other than 1.
        TypedArray attributes = context.obtainStyledAttributes(attrs, StyleableAttrs.SlidingDrawer, defStyle, 0);
        this.vertical = attributes.getInt(StyleableAttrs.SlidingDrawer_orientation, 1) == 1;
        this.edgeOffset = (int) attributes.getDimension(StyleableAttrs.SlidingDrawer_bottomOffset, 0.0F);
        this.margin = (int) attributes.getDimension(StyleableAttrs.SlidingDrawer_topOffset, 0.0F);
        this.allowSingleTap = attributes.getBoolean(StyleableAttrs.SlidingDrawer_allowSingleTap, true);
        this.animateOnClick = attributes.getBoolean(StyleableAttrs.SlidingDrawer_animateOnClick, true);
        // Both child ids are required and must differ; they are resolved to views later, in
        // onFinishInflate.
        int handleResId = attributes.getResourceId(StyleableAttrs.SlidingDrawer_handle, 0);
        if(handleResId == 0) {
            throw new IllegalArgumentException("The handle attribute is required and must refer to a valid child.");
        } else {
            int contentResId = attributes.getResourceId(StyleableAttrs.SlidingDrawer_content, 0);
            if(contentResId == 0) {
                throw new IllegalArgumentException("The content attribute is required and must refer to a valid child.");
            } else if(handleResId == contentResId) {
                throw new IllegalArgumentException("The content and handle attributes must refer to different children.");
            } else {
                this.handleId = handleResId;
                this.contentId = contentResId;
                float density = this.getResources().getDisplayMetrics().density;
                // Each threshold is a dp value scaled to pixels and rounded to nearest. At density
                // 2.0, touchSlop is 12, minVelocity 200, maxMajorVelocity 400 and maxAcceleration
                // 4000.
                this.touchSlop = (int) (6.0F * density + 0.5F);
                this.minVelocity = (int) (100.0F * density + 0.5F);
                this.maxMinorVelocity = (int) (150.0F * density + 0.5F);
                this.maxMajorVelocity = (int) (200.0F * density + 0.5F);
                this.maxAcceleration = (int) (2000.0F * density + 0.5F);
                // Passed to computeCurrentVelocity, so tracked velocities come out in pixels per
                // velocityUnits milliseconds, for example pixels per 2000 ms at density 2.0.
                this.velocityUnits = (int) (1000.0F * density + 0.5F);
                attributes.recycle();
                this.setAlwaysDrawnWithCacheEnabled(false);
            }
        }
    }

    /**
     * Used when the drawer is open. startDrag moves the handle to the offset and stops any running
     * animation, then always=true forces a close, starting at a speed of maxAcceleration toward
     * the closed edge.
     */
    private void animateCloseFrom(int offset) {
        this.handle.setImageDrawable(this.pressedDrawable);
        this.startDrag(offset);
        this.animateWithVelocity(offset, this.maxAcceleration, true);
    }

    private void animateWithVelocity(int offset, float velocity, boolean always) {
        this.position = offset;
        this.velocity = velocity;
        // a positive acceleration moves the handle towards the closed edge
        if (this.opened) {
            // Open drawer, free release: it stays open only when it is not flung toward the closed
            // edge faster than maxMajorVelocity, and it either lies within one handle length of
            // the margin or is flung toward the open edge faster than that. With margin 20 and
            // handle 100, offset 100 at speed 0 stays open, while offset 300 closes.
            if (!always && velocity <= this.maxMajorVelocity && (offset <= this.margin + (this.vertical ? this.handleHeight : this.handleWidth) || velocity <= -this.maxMajorVelocity)) {
                this.acceleration = -this.maxAcceleration;
                // A starting velocity that opposes the chosen direction is zeroed, so the handle
                // never drifts the wrong way first.
                if (velocity > 0.0F) {
                    this.velocity = 0.0F;
                }
            } else {
                this.acceleration = this.maxAcceleration;
                if (velocity < 0.0F) {
                    this.velocity = 0.0F;
                }
            }
        } else if (!always && (velocity > this.maxMajorVelocity || offset > (this.vertical ? this.getHeight() : this.getWidth()) / 2 && velocity > -this.maxMajorVelocity)) {
            this.acceleration = this.maxAcceleration;
            if (velocity < 0.0F) {
                this.velocity = 0.0F;
            }
        } else {
            this.acceleration = -this.maxAcceleration;
            if (velocity > 0.0F) {
                this.velocity = 0.0F;
            }
        }

        // The first frame is due 16 ms from now. Pending message 1000 is removed first so that
        // only a single frame chain runs.
        this.animationTargetTime = this.animationLastTime = SystemClock.uptimeMillis();
        this.animationTargetTime += 16L;
        this.animating = true;
        this.handler.removeMessages(1000);
        this.handler.sendMessageAtTime(this.handler.obtainMessage(1000), this.animationTargetTime);
        // endDrag clears tracking and recycles the velocity tracker, so the animation runs with
        // tracking false.
        this.endDrag();
    }

    /**
     * Used when the drawer is closed. startDrag first parks the handle at the closed spot; the
     * position is then reset to the offset, and always=true forces an open that starts at
     * maxAcceleration toward the open edge.
     */
    private void animateOpenFrom(int offset) {
        this.handle.setImageDrawable(this.pressedDrawable);
        this.startDrag(offset);
        this.animateWithVelocity(offset, -this.maxAcceleration, true);
    }

    /**
     * Moves the handle's leading edge to an offset. The value -10001 snaps it to the margin and
     * -10002 to the closed resting spot, each invalidating the whole view; any other offset is
     * clamped between those two spots.
     */
    private void offsetHandle(int offset) {
        if (this.vertical) {
            if (offset == -10001) {
                this.handle.offsetTopAndBottom(this.margin - this.handle.getTop());
                this.invalidate();
            } else if (offset == -10002) {
                this.handle.offsetTopAndBottom(this.edgeOffset + this.getBottom() - this.getTop() - this.handleHeight - this.handle.getTop());
                this.invalidate();
            } else {
                int top = this.handle.getTop();
                // The delta is relative to the current top. For example, margin 20, top 300 and
                // offset 10 clamp to a delta of -280, which leaves the top at 20.
                int delta = offset - top;
                if (offset < this.margin) {
                    delta = this.margin - top;
                } else if (delta > this.edgeOffset + this.getBottom() - this.getTop() - this.handleHeight - top) {
                    delta = this.edgeOffset + this.getBottom() - this.getTop() - this.handleHeight - top;
                }

                this.handle.offsetTopAndBottom(delta);
                // During a drag the handle shows the open look within one handle length of the
                // margin when the drawer is open, or in the upper half when it is closed.
                if (this.pressedStateEnabled) {
                    if (offset <= (this.opened ? this.margin + this.handleHeight : this.getHeight() / 2)) {
                        this.handleDown = true;
                        this.handle.setImageDrawable(this.openedDrawable);
                    } else {
                        this.handleDown = false;
                        this.handle.setImageDrawable(this.closedDrawable);
                    }
                }

                // Invalidates only the union of the new handle rectangle, the old one (shifted
                // back by delta) and a content-height strip below the old handle, which spans the
                // handle's sweep and the content trailing it.
                this.handle.getHitRect(this.handleRect);
                this.dirtyRect.set(this.handleRect);
                this.dirtyRect.union(this.handleRect.left, this.handleRect.top - delta, this.handleRect.right, this.handleRect.bottom - delta);
                this.dirtyRect.union(0, this.handleRect.bottom - delta, this.getWidth(), this.handleRect.bottom - delta + this.content.getHeight());
                this.invalidate(this.dirtyRect);
            }
        } else if (offset == -10001) {
            this.handle.offsetLeftAndRight(this.margin - this.handle.getLeft());
            this.invalidate();
        } else if (offset == -10002) {
            this.handle.offsetLeftAndRight(this.edgeOffset + this.getRight() - this.getLeft() - this.handleWidth - this.handle.getLeft());
            this.invalidate();
        } else {
            int left = this.handle.getLeft();
            int delta = offset - left;
            if (offset < this.margin) {
                delta = this.margin - left;
            } else if (delta > this.edgeOffset + this.getRight() - this.getLeft() - this.handleWidth - left) {
                delta = this.edgeOffset + this.getRight() - this.getLeft() - this.handleWidth - left;
            }

            this.handle.offsetLeftAndRight(delta);
            if (this.pressedStateEnabled) {
                if (offset <= (this.opened ? this.margin + this.handleWidth : this.getWidth() / 2)) {
                    this.handleDown = true;
                    this.handle.setImageDrawable(this.openedDrawable);
                } else {
                    this.handleDown = false;
                    this.handle.setImageDrawable(this.closedDrawable);
                }
            }

            this.handle.getHitRect(this.handleRect);
            this.dirtyRect.set(this.handleRect);
            this.dirtyRect.union(this.handleRect.left - delta, this.handleRect.top, this.handleRect.right - delta, this.handleRect.bottom);
            this.dirtyRect.union(this.handleRect.right - delta, 0, this.handleRect.right - delta + this.content.getWidth(), this.getHeight());
            this.invalidate(this.dirtyRect);
        }

    }

    /**
     * Readies the content for cached drawing before any movement. It does nothing while animating,
     * so an animation already in flight keeps its cache.
     */
    private void prepareContent() {
        if (!this.animating) {
            View content = this.content;
            // Measuring happens only when a layout is pending: the content is sized exactly to
            // what remains after the margin and the handle, and placed right after the handle's
            // open spot.
            if (content.isLayoutRequested()) {
                int handleSize;
                if (this.vertical) {
                    handleSize = this.handleHeight;
                    int height = this.getBottom() - this.getTop() - handleSize - this.margin;
                    // The content fills what remains after margin and handle.
                    content.measure(MeasureSpec.makeMeasureSpec(this.getRight() - this.getLeft(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                    content.layout(0, this.margin + handleSize, content.getMeasuredWidth(), handleSize + this.margin + content.getMeasuredHeight());
                } else {
                    // The horizontal path reads the live handle width rather than the cached
                    // handleWidth.
                    handleSize = this.handle.getWidth();
                    content.measure(MeasureSpec.makeMeasureSpec(this.getRight() - this.getLeft() - handleSize - this.margin, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(this.getBottom() - this.getTop(), MeasureSpec.EXACTLY));
                    content.layout(this.margin + handleSize, 0, handleSize + this.margin + content.getMeasuredWidth(), content.getMeasuredHeight());
                }
            }

            // Pre-draw listeners run before the cache is built. The content is then set GONE, so
            // dispatchDraw shows only the bitmap until onDrawerOpened makes the view visible
            // again.
            ViewTreeObserver observer = content.getViewTreeObserver();
            observer.dispatchOnPreDraw();
            content.buildDrawingCache();
            content.setVisibility(View.GONE);
        }
    }

    /**
     * Begins tracking with a fresh VelocityTracker.
     */
    private void startDrag(int offset) {
        this.tracking = true;
        this.velocityTracker = VelocityTracker.obtain();
        // A closed drawer parks the handle at the closed resting spot, sets motion toward the
        // closed edge and resets the frame timing, marking the drawer animating without posting a
        // frame. An open drawer halts any running animation and moves the handle to the offset.
        if (!this.opened) {
            this.acceleration = this.maxAcceleration;
            this.velocity = this.maxMajorVelocity;
            this.position = (float) (this.edgeOffset + (this.vertical ? this.getHeight() - this.handleHeight : this.getWidth() - this.handleWidth));
            this.offsetHandle((int) this.position);
            this.animating = true;
            this.handler.removeMessages(1000);
            this.animationTargetTime = this.animationLastTime = SystemClock.uptimeMillis();
            this.animationTargetTime += 16L;
            this.animating = true;
        } else {
            if (this.animating) {
                this.animating = false;
                this.handler.removeMessages(1000);
            }

            this.offsetHandle(offset);
        }

    }

    /**
     * Snaps the handle to the closed spot, hides the content and drops its cache. The state flags
     * change before the listener runs, so the listener sees isOpened() return false.
     */
    private void onDrawerClosed() {
        this.offsetHandle(-10002);
        this.content.setVisibility(View.GONE);
        this.content.destroyDrawingCache();
        this.handle.setImageDrawable(this.defaultDrawable);
        this.pressedStateEnabled = false;
        this.opened = false;
        if (this.closeListener != null) {
            this.closeListener.onDrawerClosed();
        }

    }

    /**
     * Turns the tracked motion into one signed speed along the drag axis and hands it to the
     * settle logic. It reads velocityTracker, so it needs a drag that has not yet reached endDrag.
     */
    final void handleFling() {
        boolean negative = false;
        VelocityTracker tracker = this.velocityTracker;
        tracker.computeCurrentVelocity(this.velocityUnits);
        float yVelocity = tracker.getYVelocity();
        float xVelocity = tracker.getXVelocity();
        // The major axis gives the sign; the minor axis adds its magnitude, capped at
        // maxMinorVelocity. Example, vertical with maxMinorVelocity 300: y -300 and x 500 cap x to
        // 300 and give a speed of about -424, toward open.
        if (this.vertical) {
            if (yVelocity < 0.0F) {
                negative = true;
            }

            if (xVelocity < 0.0F) {
                xVelocity = -xVelocity;
            }

            if (xVelocity > this.maxMinorVelocity) {
                xVelocity = this.maxMinorVelocity;
            }
        } else {
            if (xVelocity < 0.0F) {
                negative = true;
            }

            if (yVelocity < 0.0F) {
                yVelocity = -yVelocity;
            }

            if (yVelocity > this.maxMinorVelocity) {
                yVelocity = this.maxMinorVelocity;
            }
        }

        float velocity = (float) Math.hypot(xVelocity, yVelocity);
        if (negative) {
            velocity = -velocity;
        }

        int top = this.handle.getTop();
        int left = this.handle.getLeft();
        // Example with touchSlop 12 and margin 20: an open drawer counts when the handle top is
        // below 32, and a closed one counts when it lies within 12 px of the closed spot.
        if (Math.abs(velocity) < this.minVelocity) {
            // a slow release close to the resting edge counts as a tap
            if (!this.vertical ? this.opened && left < this.touchSlop + this.margin || !this.opened && left > this.edgeOffset + this.getRight() - this.getLeft() - this.handleWidth - this.touchSlop : this.opened && top < this.touchSlop + this.margin || !this.opened && top > this.edgeOffset + this.getBottom() - this.getTop() - this.handleHeight - this.touchSlop) {
                // A tap flips the drawer with a click sound. With single tap disabled, it settles by
                // position like any release.
                if (!this.allowSingleTap) {
                    this.animateWithVelocity(!this.vertical ? left : top, velocity, false);
                } else {
                    this.playSoundEffect(SoundEffectConstants.CLICK);
                    if (this.opened) {
                        this.animateCloseFrom(!this.vertical ? left : top);
                    } else {
                        this.animateOpenFrom(!this.vertical ? left : top);
                    }
                }
            } else {
                // A slow release away from the edges settles by position through
                // animateWithVelocity.
                this.animateWithVelocity(!this.vertical ? left : top, velocity, false);
            }
        } else {
            // A fast release settles by its speed and position.
            this.animateWithVelocity(!this.vertical ? left : top, velocity, false);
        }

    }

    /**
     * Starts an animated close from the current handle position and returns before it ends. The
     * scroll listener gets onScrollStarted before the start and onScrollEnded after it.
     */
    public void animateClose() {
        // prepareContent runs first, so the content cache exists before the handle starts moving.
        this.prepareContent();
        OnDrawerScrollListener listener = this.scrollListener;
        if (listener != null) {
            listener.onScrollStarted();
        }

        this.animateCloseFrom(this.vertical ? this.handle.getTop() : this.handle.getLeft());
        if (listener != null) {
            listener.onScrollEnded();
        }

    }

    /**
     * Starts an animated open from the current handle position and returns before it ends,
     * bracketed by the scroll listener's start and end calls. It also sends a window-state-changed
     * accessibility event.
     */
    public void animateOpen() {
        this.prepareContent();
        OnDrawerScrollListener listener = this.scrollListener;
        if (listener != null) {
            listener.onScrollStarted();
        }

        this.animateOpenFrom(this.vertical ? this.handle.getTop() : this.handle.getLeft());
        this.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        if (listener != null) {
            listener.onScrollEnded();
        }

    }

    /**
     * Animates to the opposite state, chosen by the opened flag at the moment of the call.
     */
    public void toggle() {
        if (!this.opened) {
            this.animateOpen();
        } else {
            this.animateClose();
        }

    }

    /**
     * Switches state without animation; requestLayout lets onLayout place the handle for the new
     * state.
     */
    public void toggleImmediately() {
        if (!this.opened) {
            this.onDrawerOpened();
        } else {
            this.onDrawerClosed();
        }

        this.invalidate();
        this.requestLayout();
    }

    /**
     * Closes without animation even when already closed, so in that case the close listener fires
     * again.
     */
    public void closeImmediately() {
        this.onDrawerClosed();
        this.invalidate();
        this.requestLayout();
    }

    /**
     * Five handle images: default after a close; released or pressed on lift, chosen by
     * handleDown; closed or opened during a drag; and pressed after an open and at the start of
     * animated moves.
     */
    public void setDrawables(Drawable defaultDrawable, Drawable releasedDrawable, Drawable pressedDrawable, Drawable closedDrawable, Drawable openedDrawable) {
        this.defaultDrawable = defaultDrawable;
        this.releasedDrawable = releasedDrawable;
        this.pressedDrawable = pressedDrawable;
        this.closedDrawable = closedDrawable;
        this.openedDrawable = openedDrawable;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        long drawingTime = this.getDrawingTime();
        boolean isVertical = this.vertical;
        this.drawChild(canvas, this.handle, drawingTime);
        // The handle is drawn on every pass. At rest the content is drawn only when open; while
        // tracking or animating it trails the handle, drawn from its cached bitmap just past the
        // handle's bottom or right edge.
        if (!this.tracking && !this.animating) {
            if (this.opened) {
                this.drawChild(canvas, this.content, drawingTime);
            }
        } else {
            Bitmap cache = this.content.getDrawingCache();
            if (cache != null) {
                if (isVertical) {
                    canvas.drawBitmap(cache, 0.0F, (float) this.handle.getBottom(), null);
                } else {
                    canvas.drawBitmap(cache, (float) this.handle.getRight(), 0.0F, null);
                }
            } else {
                // Without a cache, the content view is drawn shifted by the handle's distance from
                // the margin. For example, margin 20 and handle top 300 shift it down 280 from its
                // open layout.
                canvas.save();
                canvas.translate(isVertical ? 0.0F : (float) (this.handle.getLeft() - this.margin), isVertical ? (float) (this.handle.getTop() - this.margin) : 0.0F);
                this.drawChild(canvas, this.content, drawingTime);
                canvas.restore();
            }
        }

    }

    public boolean isMoving() {
        return this.tracking || this.animating;
    }

    public boolean isOpened() {
        return this.opened;
    }

    public void resetHandleDrawable() {
        if (this.handle != null) {
            this.handle.setImageDrawable(this.pressedDrawable);
        }

    }

    public View getContent() {
        return this.content;
    }

    public View getHandle() {
        return this.handle;
    }

    /**
     * Refreshes and returns the same Rect on every call, so a caller that keeps it sees later
     * refreshes.
     */
    public Rect getHandleArea() {
        if (this.handle != null) {
            this.handle.getHitRect(this.handleArea);
        }

        return this.handleArea;
    }

    public void setHandlePressedDrawable() {
        if (this.handle != null) {
            this.handle.setImageDrawable(this.openedDrawable);
        }

    }

    @Override
    protected void onFinishInflate() {
        // Resolves both children by id; the handle must be an ImageView or the cast throws. The
        // content starts GONE and only onDrawerOpened shows it.
        this.handle = (ImageView) this.findViewById(this.handleId);
        if (this.handle == null) {
            throw new IllegalArgumentException("The handle attribute is must refer to an existing child.");
        } else {
            this.handle.setOnClickListener(new HandleClickListener(this));
            this.content = this.findViewById(this.contentId);
            if (this.content == null) {
                throw new IllegalArgumentException("The content attribute is must refer to an existing child.");
            } else {
                this.content.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A locked drawer lets the children receive touches.
        if (this.locked) {
            return false;
        } else {
            float x = event.getX();
            float y = event.getY();
            Rect frame = this.handleRect;
            this.handle.getHitRect(frame);
            // A touch outside the handle, with no drag running, goes to the capture listener and
            // is never intercepted. Its coordinates are relative to the handle's top left, so they
            // can be negative, and the listener's result is ignored here.
            if (!this.tracking && !frame.contains((int) x, (int) y)) {
                if (this.captureListener != null) {
                    this.captureListener.onCapture(event, (int) x - frame.left, (int) y - frame.top);
                }

                return false;
            } else if (this.captureListener != null && this.captureListener.onCapture(event, (int) x - frame.left, (int) y - frame.top)) {
                return false;
            } else {
                // Otherwise a drag begins: the handle drawable reflects the current state, the
                // content cache is built, the scroll listener is told, and touchDelta records the
                // grab point before startDrag runs.
                this.tracking = true;
                if (this.opened) {
                    this.handleDown = true;
                    this.handle.setImageDrawable(this.openedDrawable);
                } else {
                    this.handleDown = false;
                    this.handle.setImageDrawable(this.closedDrawable);
                }

                this.handle.setPressed(true);
                this.prepareContent();
                if (this.scrollListener != null) {
                    this.scrollListener.onScrollStarted();
                }

                if (this.vertical) {
                    int top = this.handle.getTop();
                    this.touchDelta = (int) y - top;
                    this.startDrag(top);
                } else {
                    int left = this.handle.getLeft();
                    this.touchDelta = (int) x - left;
                    this.startDrag(left);
                }

                // The down event seeds the tracker, and returning true routes the rest of the
                // gesture to onTouchEvent.
                this.velocityTracker.addMovement(event);
                this.pressedStateEnabled = true;
                return true;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Skipped while tracking, so a layout pass cannot snap the handle away from the finger.
        if (!this.tracking) {
            int width = r - l;
            int height = b - t;
            int childWidth = this.handle.getMeasuredWidth();
            int childHeight = this.handle.getMeasuredHeight();
            int handleLeft;
            int handleTop;
            // Vertical: the handle is centred across the width and sits at the margin when open,
            // or at height minus its own height plus edgeOffset when closed; height 800, handle
            // 100 and offset 0 give 700. The content is placed right after the handle's open spot
            // in either state.
            if (this.vertical) {
                handleLeft = (width - childWidth) / 2;
                if (this.opened) {
                    handleTop = this.margin;
                } else {
                    handleTop = height - childHeight + this.edgeOffset;
                }

                this.content.layout(0, this.margin + childHeight, this.content.getMeasuredWidth(), this.margin + childHeight + this.content.getMeasuredHeight());
            } else {
                if (this.opened) {
                    handleLeft = this.margin;
                } else {
                    handleLeft = width - childWidth + this.edgeOffset;
                }

                handleTop = (height - childHeight) / 2;
                this.content.layout(this.margin + childWidth, 0, this.margin + childWidth + this.content.getMeasuredWidth(), this.content.getMeasuredHeight());
            }

            this.handle.layout(handleLeft, handleTop, handleLeft + childWidth, handleTop + childHeight);
            // Caches the handle size for offsetHandle and the physics limits.
            this.handleHeight = this.handle.getHeight();
            this.handleWidth = this.handle.getWidth();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Both dimensions need a size. Content gets the exact remainder, e.g. height 800, handle
        // 100, margin 20 gives 680.
        if (widthMode != MeasureSpec.UNSPECIFIED && heightMode != MeasureSpec.UNSPECIFIED) {
            // The handle is measured against the drawer's own specs first, because the content's
            // exact size depends on the handle's measured size.
            this.measureChild(this.handle, widthMeasureSpec, heightMeasureSpec);
            int contentSize;
            if (this.vertical) {
                contentSize = heightSize - this.handle.getMeasuredHeight() - this.margin;
                this.content.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(contentSize, MeasureSpec.EXACTLY));
            } else {
                contentSize = widthSize - this.handle.getMeasuredWidth() - this.margin;
                this.content.measure(MeasureSpec.makeMeasureSpec(contentSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
            }

            this.setMeasuredDimension(widthSize, heightSize);
        } else {
            throw new RuntimeException("SlidingDrawer cannot have UNSPECIFIED dimensions");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // A locked drawer consumes every event without acting on it.
        if (this.locked) {
            return true;
        } else {
            boolean handled = true;
            if (this.tracking) {
                // Each event of a tracked gesture feeds the velocity tracker before it is handled.
                this.velocityTracker.addMovement(motionEvent);
                switch (motionEvent.getAction()) {
                    // The down event was already consumed by onInterceptTouchEvent, so this branch
                    // only logs.
                    case MotionEvent.ACTION_DOWN:
                        if(LogConfig.isLoggable(Log.WARN)) Log.w("SlidingDrawer", "not enter this state due to the event was intercepted by onInterceptTouchEvent()");
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // On lift the drag drawables stop swapping, and the handle shows pressed
                        // or released as handleDown selects. Any pending release message is
                        // replaced, so only one fires DELAY_TIME ms later.
                        this.pressedStateEnabled = false;
                        this.handle.setImageDrawable(this.handleDown ? this.pressedDrawable : this.releasedDrawable);
                        handler.removeMessages(MSG_PERFORM_CLICK);
                        handler.sendMessageDelayed(handler.obtainMessage(MSG_PERFORM_CLICK), DELAY_TIME);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Example: grabbing at y 350 on a handle whose top is 300 gives a
                        // touchDelta of 50, so a move to 420 asks for a top of 370.
                        int offset = (int) (vertical ? motionEvent.getY() : motionEvent.getX()) - this.touchDelta;
                        this.offsetHandle(offset);
                }
            }

            // When the drawer is neither tracking nor animating, the default View handling
            // decides; otherwise the event is consumed.
            if (!this.tracking && !this.animating && !super.onTouchEvent(motionEvent)) {
                handled = false;
            }

            return handled;
        }
    }

    public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
        this.openListener = listener;
    }

    public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
        this.closeListener = listener;
    }

    public void setOnDrawerScrollListener(OnDrawerScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setOnCaptureListener(OnTouchAreaListener listener) {
        captureListener = listener;
    }

    /**
     * One animation frame. It returns at once when animating has been cleared, so a late frame
     * after a stop does nothing.
     */
    final void stepAnimation() {
        if (!this.animating) {
            return;
        }

        this.updatePhysics();
        float position = this.position;
        // Closed is reached at the full axis size plus edgeOffset, less one, which lies beyond the
        // handle's closed spot; offsetHandle holds the handle there while the position runs on.
        // Open is reached once the position drops below the margin.
        if (position >= (float) ((this.vertical ? this.getHeight() : this.getWidth()) + this.edgeOffset - 1)) {
            this.animating = false;
            this.onDrawerClosed();
        } else if (this.position < (float) this.margin) {
            this.animating = false;
            this.onDrawerOpened();
        } else {
            this.offsetHandle((int) this.position);
            // The next frame is scheduled 16 ms after the previous target rather than after now,
            // which keeps a steady cadence.
            this.animationTargetTime += 16L;
            this.handler.sendMessageAtTime(this.handler.obtainMessage(1000), this.animationTargetTime);
        }
    }

    /**
     * A constant-acceleration step over the elapsed seconds. Example: velocity 0 and acceleration
     * 4000 over 16 ms move the handle 0.512 px and leave a velocity of 64.
     */
    private void updatePhysics() {
        long now = SystemClock.uptimeMillis();
        float elapsed = (float) (now - this.animationLastTime) / 1000.0F;
        this.position += this.velocity * elapsed + 0.5F * this.acceleration * elapsed * elapsed;
        this.velocity += this.acceleration * elapsed;
        this.animationLastTime = now;
    }

    /**
     * Snaps the handle to the margin and shows the live content, leaving the cache in place. The
     * opened flag is set before the listener runs.
     */
    private void onDrawerOpened() {
        this.offsetHandle(-10001);
        this.content.setVisibility(View.VISIBLE);
        this.handle.setImageDrawable(this.pressedDrawable);
        this.opened = true;
        if (this.openListener != null) {
            this.openListener.onDrawerOpened();
        }

    }

    /**
     * Clears the pressed look and tracking, reports onScrollEnded and recycles the tracker; the
     * null check makes a repeated call skip the recycle.
     */
    private void endDrag() {
        this.handle.setPressed(false);
        this.tracking = false;
        if (this.scrollListener != null) {
            this.scrollListener.onScrollEnded();
        }

        if (this.velocityTracker != null) {
            this.velocityTracker.recycle();
            this.velocityTracker = null;
        }

    }
}
