// Stand-in for the Mintegral SDK's banner size: a size type, and a width and height for type 5.
package com.mintegral.msdk.out;

public class BannerSize {
    public final int type;
    public final int width;
    public final int height;

    public BannerSize(int type, int width, int height) {
        this.type = type;
        this.width = width;
        this.height = height;
    }
}
