// Stand-in for the Mintegral SDK's user profile, which the app hands in through MobvistaGlobalConfig.
package com.mintegral.msdk;

public class MIntegralUser {
}
