package com.renlavex.magicschools;

/**
 * Attribute arrays and their indices, for use with obtainStyledAttributes and TypedArray getters.
 * Each index constant is a position inside the array named by its prefix, not a resource ID.
 */
public final class R$styleable {
    /**
     * The eight attribute IDs run consecutively from 2130771971. The TitleIndicator_ index
     * constants cover 0 through 7 exactly, and index 0 (titlePadding) maps to 2130771971.
     */
    public static final int[] TitleIndicator = {2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976,
            2130771977, 2130771978};
    public static final int TitleIndicator_clipPadding = 1;
    public static final int TitleIndicator_footerColor = 6;
    public static final int TitleIndicator_footerLineHeight = 5;
    public static final int TitleIndicator_footerTriangleHeight = 7;
    public static final int TitleIndicator_textColor = 2;
    public static final int TitleIndicator_textSizeNormal = 3;
    public static final int TitleIndicator_textSizeSelected = 4;
    public static final int TitleIndicator_titlePadding = 0;
    /**
     * These indices point into roundedimageview further down, not into TitleIndicator. The array
     * has three entries, so only 0 to 2 are valid, and border_thickness at 0 maps to 2130771968.
     */
    public static final int roundedimageview_border_inside_color = 1;
    public static final int roundedimageview_border_outside_color = 2;
    public static final int roundedimageview_border_thickness = 0;
    public static final int[] roundedimageview = {2130771968, 2130771969, 2130771970};

    public R$styleable() {
    }
}
