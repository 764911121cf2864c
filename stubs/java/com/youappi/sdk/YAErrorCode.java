// Stand-in for YouAPPi's error codes.
package com.youappi.sdk;

public enum YAErrorCode {
    NO_FILL
}
