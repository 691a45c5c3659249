/*
 * Gson maps the JSON keys error, ts and tsm onto these fields. ts is a Long, so an absent key
 * leaves it null rather than zero.
 */
package com.alvitix.data;

import com.google.gson.annotations.SerializedName;

/**
 * POJO for Attributes data structure.
 */
public class Attributes {

    @SerializedName("error")
    private String error;
    @SerializedName("ts")
    private Long ts;
    @SerializedName("tsm")
    private String tsm;

    public String getError() {
        return error;
    }

    public Long getTs() {
        return ts;
    }

    public String getTsm() {
        return tsm;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setTs(Long ts) {
        this.ts = ts;
    }

    public void setTsm(String tsm) {
        this.tsm = tsm;
    }

}
