package com.velbevio.weinicaishuicommonbusiness.common.OssService;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.velbevio.weinicaishuicommonbusiness.common.even.ProgressEven;

import org.greenrobot.eventbus.EventBus;

/**
 * Uploads local files to one OSS bucket. While a file goes up, a ProgressEven is posted for each
 * progress step: fileId is the object name, fileUrl the object's public URL.
 */
public class OssService {
    private final OSSClient client;
    private final String bucket;
    private final String objectName;

    public OssService(OSSClient client, String bucket, String objectName) {
        this.client = client;
        this.bucket = bucket;
        this.objectName = objectName;
    }

    /**
     * Puts localFilePath as objectName. The callback runs on an OSS worker thread: onResponse(true)
     * after the put, onFail with the client or service error otherwise.
     */
    public void asyncPutFile(final String objectName, String localFilePath, final OSSResponse callback) {
        PutObjectRequest put = new PutObjectRequest(bucket, objectName, localFilePath);
        // Worked out once, so every progress event for this file carries the same URL.
        final String fileUrl = client.presignPublicObjectURL(bucket, objectName);
        put.setProgressCallback((request, currentSize, totalSize) -> {
            ProgressEven even = new ProgressEven();
            even.fileId = objectName;
            even.fileUrl = fileUrl;
            even.currentSize = (int) currentSize;
            even.totalSize = (int) totalSize;
            // Computed in long before the cast: 512 of 2048 bytes gives 25. A totalSize of 0
            // reports 100 instead of dividing by zero.
            even.progress = totalSize > 0 ? (int) (currentSize * 100 / totalSize) : 100;
            // Posted from the OSS thread. Subscribers that touch views must use ThreadMode.MAIN.
            EventBus.getDefault().post(even);
        });
        client.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Only true is ever passed; failures go to onFail.
                callback.onResponse(true);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException,
                                  ServiceException serviceException) {
                callback.onFail(clientException, serviceException);
            }
        });
    }

    public interface OSSResponse {
        void onResponse(boolean isSuccess);

        void onFail(ClientException clientException, ServiceException serviceException);
    }
}
