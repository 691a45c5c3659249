/*
 * Gson model for the default, medium and high thumbnail variants.
 */
package com.dratetia.assessment.mediashare.service.response.youtube;

import com.google.gson.annotations.SerializedName;

public class Thumbnails {

    @SerializedName("default")
    public Default mdefault;

    public Default medium;
    public Default high;
}
