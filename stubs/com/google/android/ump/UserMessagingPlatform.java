// Stand-in for Google's User Messaging Platform (no consent server here): a form loads only when the
// last consent update made one available. Answers arrive on the main looper.
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {
    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener successListener,
                                       OnConsentFormLoadFailureListener failureListener) {
        ConsentInformation consentInformation = getConsentInformation(context);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (consentInformation.isConsentFormAvailable()) {
                successListener.onConsentFormLoadSuccess(new ConsentForm(consentInformation));
            } else {
                failureListener.onConsentFormLoadFailure(new FormError("No available form can be built."));
            }
        });
    }
}
