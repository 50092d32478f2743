/*
 * String constants naming the two screen orientations.
 */
package com.melsara.sdk.domain;

public class Consts {
    public static final String LANDSCAPE = "landscape";
    public static final String PORTRAIT = "portrait";
}
