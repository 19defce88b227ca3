/*
 * Serializable ad settings that ConfigStore stores whole; a fresh instance, used when none is
 * stored, has null ids and adType 0.
 */
package model;

import java.io.Serializable;

/**
 * Ad ids and the ad network (adType 0 or 1) from the remote settings.
 */
public class AppAdConfig implements Serializable {
    public String appId;
    public String bannerId1;
    public String bannerId2;
    public String bannerId3;
    public String interstitialId1;
    public String interstitialId2;
    public String appOpenId;
    public int adType;

    public String getAppId() {
        return appId;
    }

    public String getBannerId() {
        return bannerId1;
    }

    public String getBackupBannerId() {
        return bannerId2;
    }

    public String getInterstitialId() {
        return interstitialId1;
    }
}
