/*
 * Gson-mapped upload token reply, where JSON id fills kalturaUploadToken and code carries an error
 * marker.
 */
package com.dratetia.assessment.mediashare.service.models.kaltura;

import com.google.gson.annotations.SerializedName;

public class KalturaUploadToken {
    private static final String INVALID_KS = "INVALID_KS";

    public String objectType;
    @SerializedName("id")
    public String kalturaUploadToken;
    public String code;

    /**
     * Gives false only when code equals INVALID_KS, ignoring case; a null or any other code counts
     * as valid.
     */
    public boolean isValid() {
        return !INVALID_KS.equalsIgnoreCase(code);
    }
}
