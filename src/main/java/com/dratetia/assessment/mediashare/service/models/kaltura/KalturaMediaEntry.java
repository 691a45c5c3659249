/*
 * Gson-mapped media entry: JSON rootEntryId fills kalturaMediaId, and the other fields map by
 * their own names.
 */
package com.dratetia.assessment.mediashare.service.models.kaltura;

import com.google.gson.annotations.SerializedName;

public class KalturaMediaEntry {

    @SerializedName("rootEntryId")
    public String kalturaMediaId;

    public String dataUrl;

    public String thumbnailUrl;

    public String downloadUrl;
}
