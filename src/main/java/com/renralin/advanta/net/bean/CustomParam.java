/*
 * A mutable bean for three strings, a parameter name, a value and a remark, each with a plain
 * getter and setter. All three start as null until set.
 */
package com.renralin.advanta.net.bean;

/**
 * 自定义参数
 */
public class CustomParam {

    private String paramName;
    private String paramValue;
    private String remark;

    public String getParamName() {
        return paramName;
    }

    public String getParamValue() {
        return paramValue;
    }

    public String getRemark() {
        return remark;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public String toString() {
        // Every field is quoted, so an unset field prints as, for example, paramName='null'.
        return "CustomParam{" +
                "paramName='" + paramName + '\'' +
                ", paramValue='" + paramValue + '\'' +
                ", remark='" + remark + '\'' +
                '}';
    }
}
