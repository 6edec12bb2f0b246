package com.allanor.igp.camera.ui.rotate;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 回転可能な画像を表すクラスです。
 */
public class RotateImageView extends ImageView {

    /** 回転方向を一意に決める変数です。利用する場合は、予めセットしてください。-1 は未定義です。 */
    private int definedOrientation = -1;


    /**
     * 回転可能な画像を表すクラスのコンストラクタです。
     *
     * @param context 生成元のアクティビティー
     * @param attrs   プロパティの値
     * @param defStyle 定義スタイル
     */
    public RotateImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * 回転可能な画像を表すクラスのコンストラクタです。
     *
     * @param context 生成元のアクティビティー
     * @param attrs   プロパティの値
     */
    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * 回転可能な画像を表すクラスのコンストラクタです。
     *
     * @param context 生成元のアクティビティー
     */
    public RotateImageView(Context context) {
        super(context);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Any value other than -1 overrides the shared orientation, including values outside 0 to
        // 3, which still give a multiple of 90 degrees.
        int drawOrientation = -1 == definedOrientation
                              ? OrientationUtils.getOrientation() : definedOrientation;

        // 回転角度を算出
        float angleDegrees = 90 * drawOrientation;

        // 画像を回転
        canvas.rotate(angleDegrees, this.getWidth() / 2, this.getHeight() / 2);

        // The canvas is rotated around the centre before drawing; for a non-square view at 90 or
        // 270 degrees the image can overflow its bounds.
        super.onDraw(canvas);

    }


    /**
     * Mutator: 回転方向を固定するためのセッター。
     *
     * @param value 回転方向に対応する値
     */
    public void setDefinedOrientation(int value) {
        this.definedOrientation = value;
    }
}
