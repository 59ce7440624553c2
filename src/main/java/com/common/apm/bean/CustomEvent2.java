/*
 * A custom event that only sets the event name the caller supplies.
 */
package com.common.apm.bean;

/**
 * 自定义事件
 */
public final class CustomEvent2 extends EventBean {

    public CustomEvent2(String eventName) {
        this.eventName = eventName;
    }
}
