/*
 * Holds one lazily built OSS client shared by every upload and delete call here. The first call
 * that finds the client null builds it under a lock, giving it a credential provider that fetches
 * a federation token through a call from the app's common client. uploadAsync marks each request
 * as JPEG and attaches a logging progress callback before handing it to the SDK; putObject and
 * deleteObject run synchronously and let the SDK's client and service exceptions reach the caller.
 */
package com.ralnevex.common.helper

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest
import com.alibaba.sdk.android.oss.model.DeleteObjectResult
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.ralnevex.common.base.application.BrBaseAppApplication
import com.ralnevex.common.base.entity.BaseEntity
import com.ralnevex.router.entity.AliyunOssEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.orhanobut.logger.Logger

object OssClientManager {

    /**
     * Volatile so the unlocked null checks in the public methods see a client built on another
     * thread.
     */
    @Volatile
    private var client: OSS? = null

    private fun initClient() {
        synchronized(OssClientManager::class.java) {
            // Checked again inside the lock so two threads racing past the outer check build only
            // one client.
            if (client == null) {
                val tokenProvider = FederationTokenProvider()
                val conf = ClientConfiguration()
                conf.connectionTimeout = 15 * 1000
                conf.socketTimeout = 15 * 1000
                conf.maxConcurrentRequest = 5
                // Zero retries: a failed request is reported once to its callback or thrown, not
                // repeated.
                conf.maxErrorRetry = 0
                // Both branches build the same client; the debug flag only turns on SDK logging
                // first.
                client = if (BrBaseAppApplication.sCommonClient.isDebug == true) {
                    OSSLog.enableLog()
                    OSSClient(
                        BrBaseAppApplication.application,
                        BrBaseAppApplication.sCommonClient.aliyunEndPoint,
                        tokenProvider,
                        conf
                    )
                } else {
                    OSSClient(
                        BrBaseAppApplication.application,
                        BrBaseAppApplication.sCommonClient.aliyunEndPoint,
                        tokenProvider,
                        conf
                    )
                }
            }
        }
    }

    /**
     * 请求API接口获取OSS的Token
     */
    private class FederationTokenProvider : OSSFederationCredentialProvider() {
        /**
         * Executes the token call synchronously, blocking the thread the SDK uses to ask for
         * credentials. A non-success response, a null parsed entity, a null result (its !! throws)
         * or any parse or network exception all yield null instead of a token.
         */
        override fun getFederationToken(): OSSFederationToken? {
            return try {
                val call = BrBaseAppApplication.sCommonClient.aliyunOssToken
                val response = call?.execute()
                if (response?.isSuccessful == true) {
                    val entity = Gson().fromJson<BaseEntity<AliyunOssEntity>>(
                        String(response.body()!!.bytes(), charset("utf-8")),
                        object : TypeToken<BaseEntity<AliyunOssEntity>?>() {}.type
                    )
                    if (entity != null)
                        return OSSFederationToken(
                            entity.result!!.accessId,
                            entity.result!!.accessKey,
                            entity.result!!.securityToken,
                            entity.result!!.Expiration
                        )
                }
                null
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    private object ProgressLogger : OSSProgressCallback<PutObjectRequest> {
        override fun onProgress(request: PutObjectRequest, currentSize: Long, totalSize: Long) {
            logProgress(request, currentSize, totalSize)
        }

        private fun logProgress(request: PutObjectRequest, currentSize: Long, totalSize: Long) {
            Logger.t("PutObject").e("currentSize: $currentSize totalSize: $totalSize")
        }
    }

    /**
     * Replaces whatever metadata and progress callback the caller set: the content type is always
     * image/jpeg and progress goes only to the log.
     */
    fun uploadAsync(put: PutObjectRequest, onCompleted: OSSCompletedCallback<PutObjectRequest?, PutObjectResult?>) {

        if (client == null) {
            initClient()
        }
        val metadata = ObjectMetadata()
        metadata.contentType = "image/jpeg"
        put.metadata = metadata
        put.progressCallback = ProgressLogger
        client?.asyncPutObject(put, onCompleted)
    }

    @Throws(ClientException::class, ServiceException::class)
    fun putObject(put: PutObjectRequest): PutObjectResult? {
        if (client == null) {
            initClient()
        }
        // Blocks the calling thread until the SDK reports the upload's result.
        return client?.putObject(put)
    }

    @Throws(ClientException::class, ServiceException::class)
    fun deleteObject(put: DeleteObjectRequest): DeleteObjectResult? {
        if (client == null) {
            initClient()
        }
        return client?.deleteObject(put)
    }
}
