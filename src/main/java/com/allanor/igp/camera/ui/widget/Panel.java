package com.allanor.igp.camera.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.allanor.igp.camera.ViewIds;

/**
 * The effects panel: its body slides in from the left edge when opened and out again when
 * closed, by a click, a drag or a fling. Closed, the body is invisible but the panel keeps its
 * place, so it still takes the touches that open it.
 */
public class Panel extends LinearLayout {

    enum State {
        READY, ABOUT_TO_ANIMATE, ANIMATING, TRACKING, FLYING
    }

    State state = State.READY;
    boolean opened = false;
    View handle;
    PanelEventListener eventListener = new PanelEventListener() {
        public void onPanelClosed(Panel panel) {
        }

        public void onPanelDragStart(Panel panel) {
        }

        public void onPanelOpened(Panel panel) {
        }
    };
    boolean bringToFrontEnabled = false;
    final Runnable slideRunnable = new PanelSlideRunnable(this);
    /**
     * 0 slides horizontally, 1 vertically.
     */
    int orientation = 0;
    /**
     * The edge the body slides from: 0 top, 1 bottom, 2 left, 3 right.
     */
    int direction = 2;
    int extentX;
    int extentY;
    final PanelGestureListener gestureListener = new PanelGestureListener(this);
    final GestureDetector gestureDetector;
    View dragTarget = null;
    float velocity;
    boolean reverse;
    float scrollX;
    float scrollY;
    int openDuration;
    int closeDuration;
    /**
     * Milliseconds for a slide over the whole extent.
     */
    int durationFactor = 300;
    boolean linearFling = false;
    Interpolator interpolator = new DecelerateInterpolator();
    final Animation.AnimationListener animationListener = new PanelAnimationListener(this);

    public Panel(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, gestureListener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        handle = findViewById(ViewIds.LinearLayout02);
        handle.setVisibility(View.INVISIBLE);
        setOnTouchListener(new PanelTouchListener(this));
        setOnClickListener(new PanelClickListener(this));
        setClickable(true);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        extentX = handle.getRight();
        extentY = handle.getBottom();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (state == State.TRACKING || state == State.ABOUT_TO_ANIMATE) {
            canvas.translate(scrollX, scrollY);
        }
        super.dispatchDraw(canvas);
    }

    /**
     * Starts a slide from rest: away from the current side. Returns false while one is running.
     */
    boolean prepareSlide() {
        if (state != State.READY) {
            return false;
        }
        state = State.ABOUT_TO_ANIMATE;
        reverse = opened;
        if (!opened) {
            scrollX = -extentX;
            handle.setVisibility(View.VISIBLE);
            eventListener.onPanelDragStart(this);
        }
        return true;
    }

    void finishMove() {
        scrollX = 0;
        scrollY = 0;
        if (reverse) {
            handle.setVisibility(View.INVISIBLE);
            post(new PanelCloseRunnable(this));
        } else {
            post(new PanelOpenRunnable(this));
        }
    }

    float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    public void setOpen(boolean open, boolean animate) {
        if (open == opened && state == State.READY) {
            return;
        }
        if (animate) {
            if (prepareSlide()) {
                post(slideRunnable);
            }
        } else {
            clearAnimation();
            scrollX = 0;
            scrollY = 0;
            handle.setVisibility(open ? View.VISIBLE : View.INVISIBLE);
            opened = open;
            state = State.READY;
            if (open) {
                eventListener.onPanelOpened(this);
            } else {
                eventListener.onPanelClosed(this);
            }
        }
    }

    public boolean isOpen() {
        return opened;
    }

    /**
     * False while a slide is under way, as well as when open.
     */
    public boolean isClosed() {
        return !opened && state == State.READY;
    }

    public boolean isShowing() {
        return handle.getVisibility() == View.VISIBLE;
    }

    public void setOnPanelListener(PanelEventListener listener) {
        eventListener = listener;
    }
}
