package com.allanor.igp.camera.ui.rotate;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 回転可能なテキストを表すクラスです。
 */
public class RotateTextView extends TextView {

    /** 回転方向を一意に決める変数です。利用する場合は、予めセットしてください。-1 は未定義です。 */
    private int definedOrientation = -1;


    /**
     * 回転可能なテキストを表すクラスのコンストラクタです。
     *
     * @param context 生成元のアクティビティー
     * @param attrs   プロパティの値
     */
    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * 回転可能なテキストを表すクラスのコンストラクタです。
     *
     * @param context  生成元のアクティビティー
     * @param attrs    プロパティの値
     * @param defStyle 定義スタイル
     */
    public RotateTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDraw(Canvas canvas) {

        // -1 means no fixed orientation, and the shared OrientationUtils value is used instead.
        int drawOrientation = -1 == definedOrientation
                              ? OrientationUtils.getOrientation() : definedOrientation;

        // 回転角度を算出
        float angleDegrees = 90 * drawOrientation;

        // テキストを回転
        canvas.rotate(angleDegrees, this.getWidth() / 2, this.getHeight() / 2);
        // The canvas is turned around the view centre before the text is drawn; the measured size
        // of the text is unchanged.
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
