/*
 * Event object for EventBus; its int message is fixed at construction and has no setter.
 */
package com.telriza.kit.entity;

/**
 * EventBus 事件：message 1 表示报警已提交
 */
public class MessageEvent {

    private int message;

    public MessageEvent(int message) {
        this.message = message;
    }

    public int getMessage() {
        return message;
    }
}
