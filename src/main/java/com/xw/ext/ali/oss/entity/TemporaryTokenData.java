package com.xw.ext.ali.oss.entity;

/**
 * A temporary (STS) upload grant from the backend: the key pair and security token, when it
 * expires, the bucket to write to and the endpoint URL of the OSS region.
 */
public class TemporaryTokenData {

    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String expiration;
    private String bucket;
    private String preurl;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getExpiration() {
        return expiration;
    }

    public String getBucket() {
        return bucket;
    }

    public String getPreurl() {
        return preurl;
    }
}
