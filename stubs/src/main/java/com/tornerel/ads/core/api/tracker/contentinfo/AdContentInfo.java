// Stand-in for the mediation core's ad content info: the kinds of content an ad shows.
package com.tornerel.ads.core.api.tracker.contentinfo;

public class AdContentInfo {
    public enum ContentType {
        LARGE_IMAGE, VIDEO, UNKNOWN
    }
}
