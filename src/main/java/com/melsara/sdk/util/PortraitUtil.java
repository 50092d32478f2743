/*
 * Maps the configuration's orientation to a Consts value: LANDSCAPE only for landscape, and
 * PORTRAIT for every other value, including undefined.
 */
package com.melsara.sdk.util;

import android.content.Context;
import android.content.res.Configuration;

import com.melsara.sdk.domain.Consts;

public class PortraitUtil {

    public static String getOrientation(Context context) {
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return Consts.LANDSCAPE;
        }
        return Consts.PORTRAIT;
    }
}
