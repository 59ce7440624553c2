package com.common.apm.interfaces;

import androidx.annotation.Keep;

import com.common.apm.bean.EventBean;

import java.util.HashMap;

/**
 * APM上传事件接口
 */
@Keep
public interface EventDataReportInterface {

    /**
     * 事件上报
     *
     * @param eventBean 事件对象
     * @param isSuccess 是否成功
     */
    void eventDataReport(EventBean eventBean, boolean isSuccess);

    /**
     * 上传事件方法
     *
     * @param eventType  事件类型
     * @param uploadData 上传事件参数数据
     */
    default void newEventDataReport(final String eventType, final HashMap<String, Object> uploadData) {

    }

    /**
     * 上传日志方法
     *
     * @param logName 日志名
     * @param log     日志数据
     */
    boolean eventLogReport(String logName, String log);
}
