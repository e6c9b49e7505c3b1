/*
 * Wraps a single untyped DATA value; Java serialization of this object succeeds only if whatever
 * is stored in DATA is itself serializable.
 */
package com.telriza.kit.entity;

import java.io.Serializable;

public class GatherDetailEntity implements Serializable {

    private Object DATA;

    public Object getDATA() {
        return DATA;
    }

    public void setDATA(Object DATA) {
        this.DATA = DATA;
    }
}
