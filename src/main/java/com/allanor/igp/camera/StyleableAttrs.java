package com.allanor.igp.camera;

/**
 * Attribute resource ids, type 0x01 in the form 0x7F01xxxx, pinned in res/values/public.xml. Each
 * styleable array lists its attributes in ascending id order; the index constants give their
 * positions.
 */
public final class StyleableAttrs {
    /**
     * These values must equal the ids pinned in public.xml; changing one only here makes attribute
     * lookups read the wrong attribute.
     */
    public static final int orientation=0x7f010000;
    public static final int handle=0x7f010001;
    public static final int content=0x7f010002;
    public static final int bottomOffset=0x7f010003;
    public static final int topOffset=0x7f010004;
    public static final int allowSingleTap=0x7f010005;
    public static final int animateOnClick=0x7f010006;

    /**
     * The order must stay ascending by id, because each SlidingDrawer_ constant is a position in
     * this array; for example, handle is at index 1.
     */
    public static final int[] SlidingDrawer = {orientation, handle, content, bottomOffset, topOffset,
            allowSingleTap, animateOnClick};
    public static final int SlidingDrawer_orientation = 0;
    public static final int SlidingDrawer_handle = 1;
    public static final int SlidingDrawer_content = 2;
    public static final int SlidingDrawer_bottomOffset = 3;
    public static final int SlidingDrawer_topOffset = 4;
    public static final int SlidingDrawer_allowSingleTap = 5;
    public static final int SlidingDrawer_animateOnClick = 6;
}
