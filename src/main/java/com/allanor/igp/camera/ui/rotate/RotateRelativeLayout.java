/*
 * Holds its children in an upright inner frame and displays them turned by the quarter-turn count
 * that OrientationUtils.getRotationCompensation derives from this layout's orientation index.
 * Measuring swaps the specs for odd turns, and updateMatrix restores the outer size and rebuilds
 * rotateMatrix, which maps outer to inner, along with its inverse. Drawing uses the inverse, input
 * events are mapped inward, and child invalidations are mapped outward. setOrientation changes
 * take effect at the next measure pass.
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
import android.widget.RelativeLayout;

/**
 * 端末の向きに対応して回転可能なレイアウトを表すクラスです。
 */
public class RotateRelativeLayout extends RelativeLayout {
    /** 逆方向回転行列です。*/
    private Matrix inverseMatrix = new Matrix();

    /** 向きを表す変数です。 */
    private int orientation = 0;

    /** 回転領域を表す変数です。 */
    private RectF rotatedRect = new RectF();

    /** 回転率を表す変数です。 */
    private Matrix rotateMatrix = new Matrix();


    /**
     * 端末の向きに対応して回転可能なレイアウトを表すクラスのコンストラクタです。
     *
     * @param context 生成元のアクティビティー
     * @param attrs   プロパティの値
     */
    public RotateRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * 行列を更新します。
     */
    protected void updateMatrix() {
        // Indices 1 and 3 trade places (1→3, 3→1) while 0 and 2 stay; a result outside 0 to 3
        // leaves rotateMatrix as identity after reset.
        int rotation = OrientationUtils.getRotationCompensation(orientation);

        if (rotation % 2 > 0) {
            // The swapped measured size must be set before the translations below read it.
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

                // Once the turn is applied, x spans minus the inner width to zero, so shifting by
                // the swapped height, which equals the inner width, brings it back to zero or
                // above.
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

        inverseMatrix = new Matrix(rotateMatrix);
        // invert replaces the copy; rotation with translation is always invertible.
        rotateMatrix.invert(inverseMatrix);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        // Maps the children's upright drawing onto the turned outer view.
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

        // Rewrites the incoming event so children hit-test in inner coordinates.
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

        // Trackball motion is relative, so it is turned without any translation; at rotation 3,
        // (1, 0) becomes (0, -1).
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
    public int getOrientation() {
        return this.orientation;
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
        // The child's dirty rectangle is moved into this layout's inner frame, turned to outer
        // coordinates, rounded outward and invalidated, and super then receives that altered
        // rectangle.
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
        // requestLayout leads to onMeasure, which rebuilds the matrices.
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
            // For odd turns children are laid out in the sideways box, so its width equals the
            // inner width.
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
            // updateMatrix must follow, because it swaps the measured size back to the outer
            // shape.
            super.onMeasure(heightSpec, widthSpec);
        }

        updateMatrix();

    }


    /**
     * 向きを設定します。
     *
     * @param value 向きを表す値
     */
    public void setOrientation(int value) {
        // -1 (undefined) and unchanged values skip the layout and redraw.
        if ((this.orientation != value) && (value != -1)) {

            this.orientation = value;
            requestLayout();
            invalidate();
        }
    }
}
