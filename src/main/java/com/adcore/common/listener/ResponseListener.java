/*
 * Callback for one ResponseData result; AdIdFetcher passes null when its lookup fails.
 */
package com.adcore.common.listener;

import com.adcore.common.storage.data.ResponseData;

public interface ResponseListener {
    void onResponse(ResponseData responseData);
}
