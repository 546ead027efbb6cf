// Stand-in for the mediation core's AdError: an error whose text an adapter may extend.
package com.tornerel.ads.core.api.listener;

public class AdError {
    private final String mMessage;

    private AdError(String message) {
        mMessage = message;
    }

    public static AdError INTERNAL_ERROR() {
        return new AdError("Internal Error");
    }

    public AdError appendError(String text) {
        return new AdError(mMessage + ": " + text);
    }

    @Override
    public String toString() {
        return mMessage;
    }
}
