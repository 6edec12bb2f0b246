/*
 * Lays out its children in an unrotated inner frame and shows them turned by quarter turns, chosen
 * by passing this layout's own orientation index to OrientationUtils.getRotationCompensation.
 * onMeasure measures with swapped specs for odd turns, and updateMatrix swaps the measured size
 * back and builds rotateMatrix, which maps outer points to inner ones, plus its inverse. Drawing
 * goes through the inverse, while touch and trackball events are mapped into the inner frame and
 * dirty rectangles are mapped out. A new orientation takes effect only at the next measure pass,
 * which setOrientation and onAnimationEnd request.
 */
package com.allanor.igp.camera.ui.rotate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.LinearLayout;

/**
 * 回転可能なレイアウトを表すクラスです。
 */
public class RotateLinearLayout extends LinearLayout {
    /** 逆方向回転行列です。 */
    private Matrix inverseMatrix = new Matrix();

    /** 向きを表す変数です。 */
    private int orientation = 0;

    /** 保留中の向きを表す変数です。 */
    private int pendingOrientation = 0;

    /** 回転領域を表す変数です。 */
    private RectF rotatedRect = new RectF();

    /** 回転率を表す変数です。 */
    private Matrix rotateMatrix = new Matrix();

    /**
     * 回転可能なレイアウトを表すクラスのコンストラクタです。
     *
     * @param context 生成元のアクティビティー
     * @param attrs   プロパティの値
     */
    public RotateLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * 回転可能なレイアウトを表すクラスのコンストラクタです。
     *
     * @param context 生成元のアクティビティー
     */
    public RotateLinearLayout(Context context) {
        super(context);
    }


    /**
     * 行列を更新します。
     */
    protected void updateMatrix() {
        // Orientation index maps to quarter turns as 0→0, 1→3, 2→2 and 3→1; an input such as 5
        // gives the Java remainder -1, which falls to default and leaves the matrix as identity.
        int rotation = OrientationUtils.getRotationCompensation(orientation);

        if (rotation % 2 > 0) {
            // super.onMeasure has just measured the inner frame with swapped specs, so the outer
            // size becomes that size turned sideways; the translations below read these swapped
            // values.
            setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
        }
        rotateMatrix.reset();

        switch (rotation) {
            case 0: {
                rotateMatrix.setRotate(0);
                rotateMatrix.postTranslate(0, 0);

                break;
            }
            case 1: {
                rotateMatrix.setRotate(90f);
                // With inner width W, a touch at outer (x, y) becomes (-y, x) after the turn, then
                // (W - y, x), because getMeasuredHeight() now holds W.
                rotateMatrix.postTranslate(getMeasuredHeight(), 0);

                break;
            }
            case 2: {
                rotateMatrix.setRotate(180f);
                rotateMatrix.postTranslate(getMeasuredWidth(), getMeasuredHeight());

                break;
            }
            case 3: {
                rotateMatrix.setRotate(270f);
                rotateMatrix.postTranslate(0, getMeasuredWidth());

                break;
            }
            default:
                break;
        }

        // The copy is overwritten by invert; a rotation plus translation can always be inverted,
        // so inverseMatrix maps inner points to outer ones.
        inverseMatrix = new Matrix(rotateMatrix);
        rotateMatrix.invert(inverseMatrix);

    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        // Children draw in the inner frame, and the inverse places that drawing onto the rotated
        // outer view.
        canvas.concat(inverseMatrix);
        super.dispatchDraw(canvas);
        canvas.restore();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent evt) {
        float[] eventXY = new float[] {evt.getX(), evt.getY()};

        // The caller's event is changed in place, so children receive inner-frame coordinates.
        rotateMatrix.mapPoints(eventXY);
        evt.setLocation(eventXY[0], eventXY[1]);

        return super.dispatchTouchEvent(evt);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean dispatchTrackballEvent(MotionEvent evt) {
        float x = evt.getX();
        float y = evt.getY();
        int rotation = OrientationUtils.getRotationCompensation(orientation);

        // Trackball values are relative motion, so only the turn is applied, with no translation;
        // at rotation 1 a move of (1, 0) becomes (0, 1).
        switch (rotation) {
            case 0:
                evt.setLocation(x, y);

                break;
            case 1:
                evt.setLocation(-y, x);

                break;
            case 2:
                evt.setLocation(-x, -y);

                break;
            case 3:
                evt.setLocation(y, -x);

                break;
            default:
                break;

        }

        return super.dispatchTrackballEvent(evt);
    }


    /**
     * 向きを取得します。
     *
     * @return 向きを表す値
     */
    @Override
    public int getOrientation() {
        return orientation;
    }


    /**
     * 切り取り位置セットを設定します。
     *
     * @param location 位置情報
     * @param dirty    位置領域
     * @return 切り取り位置セットを表す値
     */
    @Override
    public ViewParent invalidateChildInParent(final int[] location, final Rect dirty) {
        // dirty arrives in child coordinates; it is shifted by the child's position, mapped to the
        // outer frame, rounded outward so partial pixels stay covered, and invalidated before
        // super gets the altered rectangle.
        dirty.offset(location[0], location[1]);
        rotatedRect.set(dirty);
        inverseMatrix.mapRect(rotatedRect);
        rotatedRect.roundOut(dirty);
        invalidate(dirty);

        return super.invalidateChildInParent(location, dirty);

    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        // Copied without the -1 and equality checks of setOrientation; requestLayout makes
        // onMeasure rebuild the matrices for it.
        orientation = this.pendingOrientation;
        requestLayout();
        invalidate();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected void onLayout(boolean changed, int leftOrig, int topOrig, int rightOrig,
        int bottomOrig) {
        int rotation = OrientationUtils.getRotationCompensation(orientation);

        if (rotation % 2 <= 0) {
            super.onLayout(changed, leftOrig, topOrig, rightOrig, bottomOrig);
        } else {
            // Swapping left with top and right with bottom gives children a box as wide as the
            // inner frame.
            super.onLayout(changed, topOrig, leftOrig, bottomOrig, rightOrig);
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int rotation = OrientationUtils.getRotationCompensation(orientation);

        if (rotation % 2 <= 0) {
            super.onMeasure(widthSpec, heightSpec);
        } else {
            // Children are fitted to the inner frame; updateMatrix must follow because it swaps
            // the measured size back.
            super.onMeasure(heightSpec, widthSpec);
        }

        updateMatrix();

    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void setOrientation(int orientation) {
        // The value is a quarter-turn index, not LinearLayout's horizontal or vertical flag; -1
        // (undefined) and unchanged values are ignored.
        if ((this.orientation != orientation) && (orientation != -1)) {
            this.orientation = orientation;
            requestLayout();
            invalidate();
        }
    }


    /**
     * 向きを遅延させます。
     *
     * @param value 向きを表す値
     */
    public void setOrientationDelay(int value) {
        // Only stored; nothing changes until onAnimationEnd.
        this.pendingOrientation = value;
    }
}
