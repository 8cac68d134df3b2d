package com.velbevio.weinicaishuicommonbusiness.common.bean;

/**
 * Reply of getOssServerUrl: the customer and company an upload belongs to, and where it goes on
 * OSS. responseVO carries the OSS target for the default app type; app type 3 reads the top-level
 * callbackUrl/ossServer/bucket. recordFlag "YES" means the upload is recorded.
 */
public class OosInfoBean {
    /**
     * Getters only. The fields are filled by the parser and never set in code.
     */
    private String customerName;
    private String customerId;
    private String source;
    private String unionId;
    private String companyId;
    private String companyName;
    /**
     * Compared as text with "YES". A null or lower-case value does not match.
     */
    private String recordFlag;
    /**
     * This callbackUrl, ossServer and bucket share their names with the ones in ResponseVOBean.
     * Which set is read depends on the app type.
     */
    private String callbackUrl;
    private String ossServer;
    private String bucket;
    private ResponseVOBean responseVO;

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getSource() {
        return source;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getRecordFlag() {
        return recordFlag;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getOssServer() {
        return ossServer;
    }

    public String getBucket() {
        return bucket;
    }

    public ResponseVOBean getResponseVO() {
        return responseVO;
    }

    /**
     * Holds the same three keys as the top level, nested under responseVO.
     */
    public static class ResponseVOBean {
        private String callbackUrl;
        private String ossServer;
        private String bucket;

        public String getCallbackUrl() {
            return callbackUrl;
        }

        public String getOssServer() {
            return ossServer;
        }

        public String getBucket() {
            return bucket;
        }
    }
}
