/*
 * Declares no methods, so implementing it only tags a type.
 */
package com.allanor.igp.camera.ui.widget;

public interface MarkerInterface
{
}
