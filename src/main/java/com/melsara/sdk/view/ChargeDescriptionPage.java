/*
 * The same back-control page as CustomerServicePage, shown with the charge description layout.
 */
package com.melsara.sdk.view;

import android.app.Activity;

public class ChargeDescriptionPage extends CustomerServicePage {

    public ChargeDescriptionPage(Activity activity) {
        super(activity, "wancms_charge_description");
    }
}
