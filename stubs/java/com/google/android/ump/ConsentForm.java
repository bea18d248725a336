// Stand-in for the User Messaging Platform (not served here): a consent form. The stand-in never
// has a form to give, so nothing implements it.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {

    void show(Activity activity, OnConsentFormDismissedListener onDismissed);

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
