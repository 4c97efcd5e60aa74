// Stand-in for the InMobi mediation adapter's consent holder (no InMobi SDK here): keeps the GDPR
// consent it was given for the InMobi requests.
package com.google.ads.mediation.inmobi;

import org.json.JSONObject;

public class InMobiConsent {
    private static JSONObject consentObj = new JSONObject();

    public static synchronized void updateGDPRConsent(JSONObject consent) {
        consentObj = consent;
    }

    public static synchronized JSONObject getConsentObj() {
        return consentObj;
    }
}
