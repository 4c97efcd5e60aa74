// Stand-in for the ad player's server client (no ad server here): holds the publisher's credentials.
package com.kpadplayer.sdk.server;

import android.content.Context;

import net.dorlebex.server.DorlebexAPIConfiguration;

public class APIManager {
    private final String publisherId;
    private final String token;

    public APIManager(Context context, DorlebexAPIConfiguration configuration, String publisherId, String token) {
        this.publisherId = publisherId;
        this.token = token;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public String getToken() {
        return token;
    }
}
