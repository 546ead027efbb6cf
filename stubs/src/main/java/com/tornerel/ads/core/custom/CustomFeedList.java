// Stand-in for the mediation core's feed list, which hands the app the Feeds of its adapter.
package com.tornerel.ads.core.custom;

public class CustomFeedList<T> {
}
