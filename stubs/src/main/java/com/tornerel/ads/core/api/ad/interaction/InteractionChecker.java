// Stand-in for the mediation core's InteractionChecker: a view attached to a window is visible
// (its first time an impression), detached it is hidden; clicks go to the given listener.
package com.tornerel.ads.core.api.ad.interaction;

import android.content.Context;
import android.view.View;

import java.util.List;

public class InteractionChecker {
    public InteractionChecker(Context context) {
    }

    public void checkImpression(View view, final ImpressionListener listener) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private boolean mHasImpression;

            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onVisible();
                if (!mHasImpression) {
                    mHasImpression = true;
                    listener.onImpression();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                listener.onHiden();
            }
        });
    }

    public void checkClick(List<View> views, View.OnClickListener listener) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
    }
}
