package com.brivanor.banya.bean;

/**
 * EventBus message: a type string (see EventType) and an optional payload, null when built with
 * the type only.
 */
public class EventEntity {
    private String type;
    private Object obj;

    public EventEntity(String type) {
        this.type = type;
    }

    public EventEntity(String type, Object obj) {
        this.type = type;
        this.obj = obj;
    }

    public String getType() {
        return type;
    }

    public Object getObj() {
        return obj;
    }
}
