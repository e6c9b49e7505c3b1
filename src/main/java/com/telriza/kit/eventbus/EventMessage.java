package com.telriza.kit.eventbus;

/**
 * EventBus 事件：code 1 已提交，3 已保存到本地（见 EventCode）
 */
public class EventMessage {

    private int code;

    public EventMessage(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
