/*
 * Receives the outcome of an OSS object-listing request; both the success and failure handlers
 * have empty bodies, so any listing result or error passed to this callback has no effect.
 */
package com.galtatra.income.call.util.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.ListObjectsRequest;
import com.alibaba.sdk.android.oss.model.ListObjectsResult;

class OssListCallback implements OSSCompletedCallback<ListObjectsRequest, ListObjectsResult> {

    @Override
    public void onSuccess(ListObjectsRequest request, ListObjectsResult result) {
    }

    @Override
    public void onFailure(ListObjectsRequest request, ClientException clientException, ServiceException serviceException) {
    }
}
