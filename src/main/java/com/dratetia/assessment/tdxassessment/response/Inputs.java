/*
 * Pairs a type string with a Config and carries both across Android parcels. writeToParcel writes
 * type and then config. The Parcel constructor, which CREATOR calls when Android rebuilds an
 * instance, reads them back in that same order. Any field added must go into both methods at the
 * same position, or later reads will shift.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The type Inputs.
 */
public class Inputs implements Parcelable {
    /*--------------------------------------------------
                          Variables
--------------------------------------------------*/
    private String type;
    private Config config;


    /**
     * Instantiates a new Inputs.
     */
    public Inputs() {

    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeString( this.type );
        // writeParcelable records the object's class name before its data, and it also accepts a
        // null config.
        dest.writeParcelable( this.config, flags );
    }

    protected Inputs( Parcel in ) {
        this.type = in.readString();
        // Config's class loader lets readParcelable resolve the class name that writeParcelable
        // recorded.
        this.config = in.readParcelable( Config.class.getClassLoader() );
    }

    public static final Creator<Inputs> CREATOR = new Creator<Inputs>() {
        @Override
        public Inputs createFromParcel( Parcel source ) {
            return new Inputs( source );
        }

        @Override
        public Inputs[] newArray( int size ) {
            return new Inputs[size];
        }
    };

    /*--------------------------------------------------
                          Methods
    --------------------------------------------------*/
    @Override
    public int describeContents() {
        // Zero signals that the contents hold no file descriptors.
        return 0;
    }



    /**
     * Gets config.
     *
     * @return the config
     */
    public Config getConfig() {
        return config;
    }

    /**
     * Gets type.
     *
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * Sets config.
     *
     * @param config the config
     */
    public void setConfig( Config config ) {
        this.config = config;
    }

    /**
     * Sets type.
     *
     * @param type the type
     */
    public void setType( String type ) {
        this.type = type;
    }

    @Override
    public String toString() {
        // config is printed through its own toString, or as null when unset.
        return
                "Inputs [config = " + config + ", type = " + type + "]";
    }
}
