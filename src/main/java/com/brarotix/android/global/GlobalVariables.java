package com.brarotix.android.global;

/**
 * Ad slots shared by the photo and album lists: an ad at FIRST_AD and at every multiple of
 * ITEMS_PER_AD. The lists set them by their column count when they load.
 */
public class GlobalVariables {
    public static int FIRST_AD = 10;
    public static int ITEMS_PER_AD = 51;
}
