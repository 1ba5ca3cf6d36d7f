/*
 * Serializable carrier of an area id and an origin, both fixed at construction; EXTRA_KEY is a
 * string key for storing it.
 */
package com.solrelor.msdk.billing.models.molcardpay;

import java.io.Serializable;

public class MolCardPayParams implements Serializable {
    public static final String EXTRA_KEY="Extra_MolCardPayParams";
    private String areaId;
    private String origin;

    public MolCardPayParams(String areaId, String origin) {
        this.areaId = areaId;
        this.origin = origin;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getOrigin() {
        return origin;
    }
}
