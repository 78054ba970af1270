package com.quanoria.bean;

/**
 * Face verification request from the page: the values the face SDK is started with, mapped by
 * reflection-based JSON mapping.
 */
public class WZBean {

    /**
     * Field names must match the JSON keys the page sends; a renamed field is left null after
     * mapping.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * All fields are strings, left null when absent.
     */
    public static class DataBean {

        private String sign;
        private String userId;
        private String nonce;
        private String orderNo;
        private String realName;
        /**
         * Kept as a string, so leading zeros and any letters in the number are kept.
         */
        private String idCardNo;

        public String getSign() {
            return sign;
        }

        public String getUserId() {
            return userId;
        }

        public String getNonce() {
            return nonce;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getRealName() {
            return realName;
        }

        public String getIdCardNo() {
            return idCardNo;
        }
    }
}
