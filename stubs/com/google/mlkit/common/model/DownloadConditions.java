// Stand-in for ML Kit common's DownloadConditions (com.google.mlkit:common), which comes with the
// translation SDK that the registry does not serve; the apertium-backed Translator needs no network,
// so the conditions are only kept.
package com.google.mlkit.common.model;

public class DownloadConditions {
    private final boolean wifi;
    private final boolean charging;

    DownloadConditions(boolean wifi, boolean charging) {
        this.wifi = wifi;
        this.charging = charging;
    }

    public boolean isWifiRequired() {
        return wifi;
    }

    public boolean isChargingRequired() {
        return charging;
    }

    public static class Builder {
        private boolean wifi;
        private boolean charging;

        public Builder requireWifi() {
            wifi = true;
            return this;
        }

        public Builder requireCharging() {
            charging = true;
            return this;
        }

        public DownloadConditions build() {
            return new DownloadConditions(wifi, charging);
        }
    }
}
