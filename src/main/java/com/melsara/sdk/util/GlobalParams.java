/*
 * Holds one shared string constant for other code to match against.
 */
package com.melsara.sdk.util;

public class GlobalParams {
    public static final String FLYME = "Flyme";
}
