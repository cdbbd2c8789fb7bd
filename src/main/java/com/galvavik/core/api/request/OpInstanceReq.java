/*
 * Mutable bean whose single op field chooses between the two Operation values; op stays null until
 * set.
 */
package com.galvavik.core.api.request;

/**
 * Body of an operation on the service instance, sent as JSON to the instance path.
 */
public class OpInstanceReq {

    public enum Operation {
        RefreshCache,
        StopConsumer
    }

    private Operation op;

    public Operation getOp() {
        return op;
    }

    public void setOp(Operation op) {
        this.op = op;
    }
}
