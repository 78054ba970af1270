/*
 * Plain mutable holder that pairs a function name with a nested DataBean of two strings; each
 * field stays null until its setter runs, and the getters return the stored reference as is.
 */
package com.quanoria.bean;

public class ProcessBean {

    private String functionName;
    private DataBean data;

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Declared static, so a DataBean can be created and filled without any enclosing ProcessBean
     * instance.
     */
    public static class DataBean {

        private String result;
        private String close;

        public String getResult() {
            return result;
        }

        public String getClose() {
            return close;
        }

        public void setClose(String close) {
            this.close = close;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }
}
