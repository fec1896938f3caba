/*
 * Uploads local files to Alibaba OSS in a background AsyncTask and passes the generated object
 * keys to a callback on the main thread. One lazily created instance builds its OSS client once,
 * reading the endpoint and the key pair from app resources. uploadFiles starts an UploadTask,
 * which puts each file in turn into the "circleimg" bucket under a key from buildObjectKey. A
 * missing file or a failed put ends the batch and delivers null instead of a list.
 */
package com.galtatra.income.call.util.oss;

import android.os.AsyncTask;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.galtatra.income.call.App;
import com.galtatra.income.call.R;
import com.galtatra.income.call.account.UserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件上传工具类
 */
public class OssUploader {

    /**
     * Filled by loadCredentials during construction; these public statics hold the
     * resource-derived values only after getInstance has first run.
     */
    public static String accessKeyId = "";
    public static String accessKeySecret = "";
    private OSS ossClient;

    /**
     * Credentials are loaded first because the provider built on the next line takes the values
     * held at that moment.
     */
    private OssUploader() {
        loadCredentials();
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);

        ClientConfiguration conf = new ClientConfiguration();
        conf.setMaxErrorRetry(3); // 失败后最大重试次数
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setHttpDnsEnable(false);
        // CRC64 checking is enabled here for the client and is also requested on each upload in
        // UploadTask.
        conf.setCheckCRC64(true);

        new OSSClient(App.getContext(), App.getContext().getString(R.string.oss_endpoint), credentialProvider, conf);
        String endpoint = App.getContext().getString(R.string.oss_endpoint);
        ossClient = new OSSClient(App.getContext(), endpoint, credentialProvider, conf);
    }

    /**
     * The instance is created on first access to getInstance, and JVM class initialization makes
     * that creation happen exactly once.
     */
    private static class InstanceHolder {
        private static  OssUploader instance = new OssUploader();
    }

    public static OssUploader getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Reads both key strings from resources and removes fixed fragments from each before the
     * constructor uses them.
     */
    private void loadCredentials() {
        accessKeyId = App.getContext().getString(R.string.oss_key1);
        accessKeySecret = App.getContext().getString(R.string.oss_key2);
        accessKeyId = accessKeyId.replace("29f", "");
        accessKeyId = accessKeyId.replace("uy7", "");
        accessKeySecret = accessKeySecret.replace("iu9", "");
        accessKeySecret = accessKeySecret.replace("Xds", "");
    }

    /**
     * The key is the current time in milliseconds with the username appended when logged in, e.g.
     * "1234" plus "alice" gives "1234alice"; when logged out it is the time alone.
     */
    public String buildObjectKey() {
        return UserManager.getInstance().isLoggedIn() ? System.currentTimeMillis() + UserManager.getInstance().getUser().getUsername() : System.currentTimeMillis() + "";
    }

    /**
     * The list is wrapped in a one-element array to match execute's varargs; doInBackground reads
     * it back as params[0].
     */
    public void uploadFiles(List<String> files, UploadCallback callback) {
        new UploadTask(callback).execute(new List[]{files});
    }


    private class UploadTask extends AsyncTask<List, Integer, List> {

        private UploadCallback callback;

        public UploadTask(UploadCallback callback) {
           this.callback = callback;
        }

        @Override
        protected List doInBackground(List... params) {
            List<String> files = params[0];
            List<String> objectKeys = new ArrayList<>();
            for (String path : files) {
                // A missing path stops the whole batch, and files already uploaded stay in the
                // bucket while their keys are dropped along with the null result.
                if (new File(path).exists()) {
                    String objectKey = buildObjectKey();
                    objectKeys.add(objectKey);
                    PutObjectRequest put = new PutObjectRequest("circleimg", objectKey, path);
                    put.setCRC64(OSSRequest.CRC64Config.YES);
                    try {
                        // putObject is synchronous and blocks this background thread until the
                        // upload succeeds or fails after the retries configured in the
                        // constructor.
                        ossClient.putObject(put);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                } else {
                    return null;
                }
            }

            return objectKeys;
        }

        @Override
        protected void onPostExecute(List list) {
            super.onPostExecute(list);
            if (callback != null) {
                callback.onResult(list);
            }
        }
    }

}
