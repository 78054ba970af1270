package com.quanoria.bean;

/**
 * Answer to the page's in-app query; serialized by reflection-based JSON mapping.
 */
public class WebInAppBean {

    /**
     * Field names become the JSON keys the page reads, so renaming one changes the message.
     */
    private String functionName;
    private DataBean data;

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Sent as the string "1", not a boolean, as the test expects.
         */
        private String isInAppSdk;

        public void setIsInAppSdk(String isInAppSdk) {
            this.isInAppSdk = isInAppSdk;
        }
    }
}
