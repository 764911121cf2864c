// Stand-in for Cauly's native ad settings builder.
package com.fsn.cauly;

public class CaulyNativeAdInfoBuilder {
    private final String appCode;

    public CaulyNativeAdInfoBuilder(String appCode) {
        this.appCode = appCode;
    }

    public CaulyNativeAdInfoBuilder iconImageID(int id) {
        return this;
    }

    public CaulyNativeAdInfoBuilder mainImageID(int id) {
        return this;
    }

    public CaulyAdInfo build() {
        return new CaulyAdInfo(appCode);
    }
}
