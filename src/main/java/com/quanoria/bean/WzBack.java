package com.quanoria.bean;

/**
 * Face verification outcome sent back to the page; serialized by reflection-based JSON mapping.
 */
public class WzBack {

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
         * The result is a string; a failed verification reaches the page as "0".
         */
        private String result;

        public void setResult(String result) {
            this.result = result;
        }
    }
}
