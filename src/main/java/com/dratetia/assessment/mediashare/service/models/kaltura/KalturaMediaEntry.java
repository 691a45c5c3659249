package com.dratetia.assessment.mediashare.service.models.kaltura;

import json.JsonName;

public class KalturaMediaEntry {

    /**
     * Filled from the JSON key rootEntryId, not from the field name.
     */
    @JsonName("rootEntryId")
    public String kalturaMediaId;

    public String dataUrl;

    public String thumbnailUrl;

    public String downloadUrl;
}
