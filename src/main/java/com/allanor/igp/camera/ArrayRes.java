/*
 * Holds one integer resource identifier constant, pref_flash_icons, for lookup elsewhere.
 */
package com.allanor.igp.camera;

public final class ArrayRes {

    public ArrayRes() { }

    public static final int pref_flash_icons=0x7f0a0000;

}
