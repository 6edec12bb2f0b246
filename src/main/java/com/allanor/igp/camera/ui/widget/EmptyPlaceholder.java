/*
 * Declares an empty class with no fields or methods.
 */
package com.allanor.igp.camera.ui.widget;

class EmptyPlaceholder {
}
