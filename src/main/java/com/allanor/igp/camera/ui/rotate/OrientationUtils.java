package com.allanor.igp.camera.ui.rotate;

import android.util.Log;

import com.allanor.igp.camera.utils.LogConfig;

/**
 * 向き操作に関するユーティリティークラスです。<p/>
 * これらはオリエンテーション情報をしまっていますが、直接のアクセスを許可しないように。
 */
public class OrientationUtils {
    /** 回転方向を指し示す変数です。 */
    private static int orientation = 0;

    /** 基準となる指標です。 */
    private static int baseOrientation = 0;

    /**
     * 角度から回転方向を表す数値を算出します。45度ごとに回転方向を振り分けます。
     *
     * @param degrees   角度（-1 は未定義）
     * @param isAllowed 許可するか否か
     * @return 計算した回転方向を表す数値
     */
    public static int degreesToOrientation(int degrees, boolean isAllowed) {

        // Starts at 1, which remains the result for angles in (225, 315].
        int orientation = 1;

        if (-1 == degrees) {

            if (LogConfig.isLoggable(Log.WARN)) {
                Log.w("OrientationConfig", "Undefined orientation!!!");
            }

            // 回転方向が未定義の場合、ここを通る
            orientation = 0;
        } else {
            // Only the remainder is taken; a negative input other than -1 stays negative and lands
            // in the 0 branch.
            degrees %= 360;

            if ((degrees > 45) && (degrees <= 315)) {
                // 225 - 315度の場合は初期値のまま
                if (degrees <= 225) {
                    if (degrees <= 135) {
                        // 45 - 135度
                        orientation = !isAllowed ? 1 : 3;
                    } else {
                        // 135 - 225度
                        orientation = !isAllowed ? 0 : 2;
                    }
                }
            } else {
                // 315 - 45度
                orientation = 0;
            }

        }

        return orientation;
    }


    /**
     * 指定された向きから回転角度を算出します。0 と 3 の間の遷移は特別に扱います。
     *
     * @param orientation 回転方向を表す数値
     * @return 計算した回転角度
     */
    public static float getInverseRotationAngle(int orientation) {
        float rotation;

        // A move from stored 0 to 3 gives -90 rather than 270 so the turn goes the short way.
        if ((OrientationUtils.orientation == 0)
                && (orientation == 3)) {
            rotation = -90.0F;
        } else {
            if ((OrientationUtils.orientation == 3)
                    && (orientation == 0)) {
                rotation = 0.0F;
            } else {
                rotation = orientation * 90;
            }
        }
        return rotation;
    }


    /**
     * 現在の向きから回転角度を算出します。0 と 3 の間の遷移は特別に扱います。
     *
     * @param orientation 比較する回転方向を表す数値
     * @return 計算した回転角度
     */
    public static float getRotationAngle(int orientation) {
        float rotation;

        // The mirror case of getInverseRotationAngle: 3 to 0 gives -90; otherwise the stored
        // orientation times 90 is returned.
        if ((OrientationUtils.orientation == 0)
                && (orientation == 3)) {
            rotation = 0.0F;
        } else {
            if ((OrientationUtils.orientation == 3)
                    && (orientation == 0)) {
                rotation = -90.0F;
            } else {
                rotation = OrientationUtils.orientation * 90;
            }
        }
        return rotation;
    }


    /**
     * 現在の回転状態を表す数値を返します。<br />
     *
     * @return 回転方向を表す数値
     */
    public static int getOrientation() {
        return orientation;
    }


    /**
     * 角度から回転方向を求めます。
     *
     * @param degrees 角度
     * @return 回転方向を表す数値
     */
    public static int getOrientationFromDegrees(int degrees) {
        return OrientationUtils.degreesToOrientation(degrees, true);
    }


    /**
     * 四分の一回転値を正規化します。負の値には 4 を加えます。
     *
     * @param value 四分の一回転値
     * @return 正規化した値
     */
    public static int normalizeQuarter(int value) {
        // Only one 4 is added, so the range is 0 to 3 only for inputs from -4 to 3; for example -1
        // gives 3.
        if (value < 0) {
            value += 4;
        }
        return value;
    }


    /**
     * 推測された回転方向による角度の差を算出します。<br/>
     *
     * @param orientationQuarter 四分の一回転状態
     * @return 四分の一回転方向から推測される角度の差分
     */
    public static int getRotationCompensation(int orientationQuarter) {
        // Turns a quarter state into the opposite turn: 0 gives 0, 1 gives 3, 2 gives 2, 3 gives
        // 1.
        return (4 - normalizeQuarter(orientationQuarter)) % 4;
    }


    /**
     * 端末が、対象の向きかどうかを判別します。
     *
     * @param compareOrientation 比較対象の向き
     * @return 対象の向きかどうか否か(true, false)
     */
    public static boolean isOrientation(int compareOrientation) {
        return (orientation == compareOrientation);
    }


    /**
     * 基準角度を代入
     *
     * @param orientation 基準角度
     */
    public static void setBaseOrientation(int orientation) {
        OrientationUtils.baseOrientation = orientation;
    }


    /**
     * 基準角度からの相対角度を求めます。
     *
     * @param degrees 角度
     * @return 相対角度
     */
    public static int getRelativeDegrees(int degrees) {
        // The result is 0 to 359 only when both values are in 0 to 359; for example 30 - 90 + 360
        // = 300.
        degrees = degrees - baseOrientation;

        if (degrees < 0) {
            degrees += 360;
        }

        return degrees;
    }


    /**
     * 端末の回転状態を格納します。
     *
     * @param value 端末の回転状態
     */
    public static void setOrientation(int value) {
        OrientationUtils.orientation = value;
    }


    /**
     * Rotation in degrees, a right angle, that turns a picture taken at this device orientation
     * upright.
     */
    public static int getImageRotation(int degrees) {
        return snapToRightAngle(degrees);
    }


    /**
     * 直角方向に丸め込みます。
     *
     * @param value スナップする対象
     * @return 角度を丸め込んだ結果
     */
    public static int snapToRightAngle(int value) {
        // 角度が未定義の場合は 0 として扱う
        int degrees = (-1 == value) ? 0 : value;

        // Negative values other than -1 stay negative after the remainder and fall into the 0
        // branch.
        degrees %= 360;
        int result = 0;

        if (degrees < 45) {
            // 直角の0回転角をセット
            result = 0;
        } else {

            if (degrees >= 135) {
                // Values from 315 to 359 fall through with result still 0, so they snap to 0.
                if (degrees >= 225) {
                    if (degrees < 315) {
                        // 直角の270回転角をセット
                        result = 270;
                    }
                } else {
                    // 直角の180回転角をセット
                    result = 180;
                }
            } else {
                // 直角の90回転角をセット
                result = 90;
            }
        }
        if (LogConfig.isLoggable(Log.VERBOSE)) {
            Log.v("OrientationConfig",
                "map orientation " + String.valueOf(value) + " to "
                + String.valueOf(result));
        }
        return result;
    }
}
