/*
 * Receives OssUploader's result: the list of object keys, or null when an upload failed.
 */
package com.galtatra.income.call.util.oss;

public interface UploadCallback {
    void onResult(Object object);
}
