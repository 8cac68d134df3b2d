package com.velbevio.weinicaishuicommonbusiness.common.OssService;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.lzy.okgo.OkGo;

import org.json.JSONObject;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the temporary OSS credentials from the app server: a GET of stsUrl answering the
 * LzyResponse shape, with accessKeyId, accessKeySecret, securityToken and expiration (GMT,
 * e.g. "2024-01-05T08:00:00Z") in info.responseVO, or in info itself when there is no responseVO.
 */
public class STSGetter extends OSSFederationCredentialProvider {
    private final String stsUrl;

    public STSGetter(String stsUrl) {
        this.stsUrl = stsUrl;
    }

    @Override
    public OSSFederationToken getFederationToken() throws ClientException {
        // execute() blocks until the server answers, so this must never run on the main thread.
        Request request = new Request.Builder().url(stsUrl).build();
        // try-with-resources closes the response body on every path.
        try (Response response = OkGo.getInstance().getOkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new ClientException("STS 请求失败: " + response.code());
            }
            // A missing "info" or key throws a JSONException, which is rethrown below as a
            // ClientException.
            JSONObject info = new JSONObject(response.body().string()).getJSONObject("info");
            JSONObject token = info.optJSONObject("responseVO");
            if (token == null) {
                token = info;
            }
            return new OSSFederationToken(token.getString("accessKeyId"), token.getString("accessKeySecret"),
                    token.getString("securityToken"), token.getString("expiration"));
        } catch (ClientException e) {
            // Rethrown unchanged so the HTTP status message is not wrapped again.
            throw e;
        } catch (Exception e) {
            throw new ClientException("STS 获取失败", e);
        }
    }
}
