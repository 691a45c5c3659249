package com.dratetia.assessment.mediashare.service.models.kaltura;

import json.JsonName;

public class KalturaUploadToken {
    private static final String INVALID_KS = "INVALID_KS";

    public String objectType;
    @JsonName("id")
    public String kalturaUploadToken;
    public String code;

    /**
     * Only a code of INVALID_KS, in any letter case, makes the token invalid. A null or any other
     * code counts as valid.
     */
    public boolean isValid() {
        return !INVALID_KS.equalsIgnoreCase(code);
    }
}
