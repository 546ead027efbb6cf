// Stand-in for the mediation core's feed types.
package com.tornerel.ads.core.api.ad.feedlist;

public enum FeedType {
    LARGE_IMAGE, SMALL_IMAGE, GROUP_IMAGE, VIDEO, UNKNOWN
}
