package com.allanor.igp.camera.ui.rotate;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * 回転可能なボタンを表すクラスです。
 */
public class RotateImageButton extends ImageButton {

    /** 回転方向を一意に決める変数です。利用する場合は、予めセットしてください。-1 は未定義です。 */
    private int definedOrientation = -1;

    /**
     * 回転可能なボタンを表すクラスのコンストラクタです。
     *
     * @param context 生成元のアクティビティー
     * @param attrs   プロパティの値
     * @param defStyle 定義スタイル
     */
    public RotateImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * 回転可能なボタンを表すクラスのコンストラクタです。
     *
     * @param context 生成元のアクティビティー
     * @param attrs   プロパティの値
     */
    public RotateImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // A fixed orientation set through setDefinedOrientation wins; -1 falls back to the shared
        // value in OrientationUtils, so every such button follows one global state.
        int drawOrientation = -1 == definedOrientation
            ? OrientationUtils.getOrientation() : definedOrientation;

        // 回転角度を算出
        float angleDegrees = 90 * drawOrientation;

        // 画像を回転
        canvas.rotate(angleDegrees, this.getWidth() / 2, this.getHeight() / 2);

        // Rotation about the view centre is applied before the image is drawn, so the bitmap turns
        // but the touch area and layout bounds stay unrotated.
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
