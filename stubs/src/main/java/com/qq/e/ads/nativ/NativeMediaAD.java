// Stand-in for the GDT SDK's native media ad loader: loadAD(n) serves up to n of the ads put in
// ADS for its position id (a test or the example plays the GDT server), else onNoAD.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeMediaAD {
    public static final Map<String, List<NativeMediaADData>> ADS = new HashMap<>();
    private final String mPosId;
    private final NativeMediaADListener mListener;

    public interface NativeMediaADListener {
        void onADLoaded(List<NativeMediaADData> adList);

        void onNoAD(AdError error);

        void onADStatusChanged(NativeMediaADData adData);

        void onADExposure(NativeMediaADData adData);

        void onADClicked(NativeMediaADData adData);

        void onADVideoLoaded(NativeMediaADData adData);

        void onADError(NativeMediaADData adData, AdError error);
    }

    public NativeMediaAD(Context context, String appId, String posId, NativeMediaADListener listener) {
        mPosId = posId;
        mListener = listener;
    }

    public void setBrowserType(BrowserType browserType) {
    }

    public void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy) {
    }

    public void loadAD(int count) {
        List<NativeMediaADData> ads = ADS.get(mPosId);
        if (ads == null || ads.isEmpty()) {
            mListener.onNoAD(new AdError(5004, "no ad for position " + mPosId));
            return;
        }
        List<NativeMediaADData> served = new ArrayList<>(ads.subList(0, Math.min(count, ads.size())));
        for (NativeMediaADData ad : served) {
            ad.mListener = mListener;
        }
        mListener.onADLoaded(served);
    }
}
