// Stand-in for the mediation core's NativeAdLayout, built in code: title, body, call to action,
// rating, price, icon and a media container. Images load with ImageView.setImageURI.
package com.tornerel.ads.core.api.ad.nativead.layout;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NativeAdLayout {
    private final LinearLayout mRootLayout;
    private final ImageView mIcon;
    private final TextView mTitle;
    private final TextView mBody;
    private final RatingBar mRating;
    private final TextView mPrice;
    private final FrameLayout mMediaViewLayout;
    private final TextView mCallToAction;

    public NativeAdLayout(Context context) {
        mRootLayout = new LinearLayout(context);
        mRootLayout.setOrientation(LinearLayout.VERTICAL);
        mIcon = add(new ImageView(context));
        mTitle = add(new TextView(context));
        mBody = add(new TextView(context));
        mRating = add(new RatingBar(context));
        mPrice = add(new TextView(context));
        mMediaViewLayout = add(new FrameLayout(context));
        mCallToAction = add(new TextView(context));
    }

    private <V extends View> V add(V view) {
        mRootLayout.addView(view);
        return view;
    }

    public ViewGroup getRootLayout() {
        return mRootLayout;
    }

    public TextView getCallToAction() {
        return mCallToAction;
    }

    public FrameLayout getMediaViewLayout() {
        return mMediaViewLayout;
    }

    public List<View> getInteractiveViewList() {
        return new ArrayList<>(Arrays.<View>asList(mIcon, mTitle, mBody, mMediaViewLayout, mCallToAction));
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setBody(String body) {
        mBody.setText(body);
    }

    public void setCallToAction(String callToAction) {
        mCallToAction.setText(callToAction);
    }

    public void setPrice(double price) {
        mPrice.setText(String.valueOf(price));
    }

    public void setRating(double rating) {
        mRating.setRating((float) rating);
    }

    public void setIcon(String iconUrl) {
        loadImage(iconUrl, mIcon);
    }

    public void setMedia(String imageUrl) {
        ImageView imageView = new ImageView(mRootLayout.getContext());
        loadImage(imageUrl, imageView);
        setMediaView(imageView);
    }

    public void setMediaGroupImageList(List<String> imageUrls) {
        LinearLayout group = new LinearLayout(mRootLayout.getContext());
        for (String imageUrl : imageUrls) {
            ImageView imageView = new ImageView(group.getContext());
            loadImage(imageUrl, imageView);
            group.addView(imageView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        setMediaView(group);
    }

    public void setMediaView(View mediaView) {
        mMediaViewLayout.removeAllViews();
        mMediaViewLayout.addView(mediaView);
    }

    public static void loadImage(String imageUrl, ImageView imageView) {
        if (!TextUtils.isEmpty(imageUrl)) {
            imageView.setImageURI(Uri.parse(imageUrl));
        }
    }
}
