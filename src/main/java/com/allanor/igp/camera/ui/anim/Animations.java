/*
 * Static helpers that start view animations. Each one clears any running animation on the view,
 * builds an alpha, rotate or translate animation, sets its offset and duration, attaches it and
 * returns it. Slides and pivots are computed from the view's current width and height. Before
 * layout these are zero, so a slide moves nowhere and a pivot sits at the corner.
 */
package com.allanor.igp.camera.ui.anim;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

public class Animations {

    /**
     * Fill-after is not set, so the view shows its normal alpha again once the fade ends.
     */
    public static AlphaAnimation fade(View view, float fromAlpha, float toAlpha, int startOffsetMs, int durationMs) {
        view.clearAnimation();
        AlphaAnimation fadeAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        fadeAnimation.setStartOffset(startOffsetMs);
        fadeAnimation.setDuration(durationMs);
        view.startAnimation(fadeAnimation);
        return fadeAnimation;
    }

    // slideFrom: 0 left, 1 right, 2 top, 3 bottom
    public static Animation slideIn(View view, int slideFrom, long startOffset, long duration) {
        view.clearAnimation();
        // The view is made visible before the slide starts. Example: slideFrom 0 on a
        // 200-pixel-wide view starts at x offset -200 and ends in place.
        view.setVisibility(View.VISIBLE);

        TranslateAnimation translateAnimation;
        switch (slideFrom) {
            case 0:
                translateAnimation = new TranslateAnimation(-view.getWidth(), 0, 0, 0);
                break;
            case 1:
                translateAnimation = new TranslateAnimation(view.getWidth(), 0, 0, 0);
                break;
            case 2:
                translateAnimation = new TranslateAnimation(0, 0, -view.getHeight(), 0);
                break;
            case 3:
                translateAnimation = new TranslateAnimation(0, 0, view.getHeight(), 0);
                break;
            default:
                // Any slideFrom outside 0 to 3 throws, after the view has already been made
                // visible.
                throw new IllegalArgumentException(Integer.toString(slideFrom));
        }
        translateAnimation.setStartOffset(startOffset);
        translateAnimation.setDuration(duration);

        view.startAnimation(translateAnimation);
        return translateAnimation;
    }

    public static RotateAnimation rotateAroundCenter(View view) {
        // Pivots at the center using integer halves. A 101 by 60 view spins around (50, 30).
        return spinForever(view, view.getWidth()/2, view.getHeight()/2);
    }

    public static RotateAnimation rotate(View view, float fromDegrees, float toDegrees, int startOffset, int duration, boolean fillAfter) {
        view.clearAnimation();
        // The pivot is in pixels within the view. With fillAfter true, the view stays turned at
        // toDegrees after the animation.
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, view.getWidth() / 2, view.getHeight() / 2);
        animation.setStartOffset(startOffset);
        animation.setDuration(duration);
        animation.setFillAfter(fillAfter);
        view.startAnimation(animation);
        return animation;
    }

    public static RotateAnimation spinForever(View view, int px, int py) {
        view.clearAnimation();
        RotateAnimation animation = new RotateAnimation(0, 360, px, py);
        // One full turn every 1200 ms at constant speed, repeated until the animation is cleared.
        animation.setDuration(1200);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        view.startAnimation(animation);
        return animation;
    }


    // slideTo: 0 left, 1 right, 2 top, 3 bottom
    public static Animation slideOut(View view, int slideTo, long startOffset, long duration) {
        view.clearAnimation();
        // The view is set invisible before the slide is built. Example: slideTo 3 on an
        // 80-pixel-tall view moves it 80 pixels down.
        view.setVisibility(View.INVISIBLE);


        TranslateAnimation translateAnimation;
        switch (slideTo) {
            case 0:
                translateAnimation = new TranslateAnimation(0, -view.getWidth(), 0, 0);
                break;
            case 1:
                translateAnimation = new TranslateAnimation(0, view.getWidth(), 0, 0);
                break;
            case 2:
                translateAnimation = new TranslateAnimation(0, 0, 0, -view.getHeight());
                break;
            case 3:
                translateAnimation = new TranslateAnimation(0, 0, 0, view.getHeight());
                break;
            default:
                throw new IllegalArgumentException(Integer.toString(slideTo));
        }
        translateAnimation.setStartOffset(startOffset);
        translateAnimation.setDuration(duration);

        view.setAnimation(translateAnimation);
        return translateAnimation;
    }
}
