/*
 * Lists a graph's input controls, each tying a variable id to a control type string, and maps
 * those strings to the Type enum so a view can choose a slider or a numeric field per variable.
 * typeOf finds the first control for a variable and converts its type through Type.of; any miss
 * yields INVALID. Input and its nested Control each parcel their fields in a fixed order that
 * their Parcel constructors repeat.
 */
package com.dratetia.aquila.basics.graph.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class Input implements Parcelable{
    public enum Type{
        INVALID(""),
        SLIDER("slider"),
        NUMERIC("textfield");

        private String label;

        Type(String label){
            this.label = label;
        }

        /**
         * Compares labels case-insensitively, so "Slider" gives SLIDER and "TextField" gives
         * NUMERIC; null or empty input returns INVALID without searching.
         */
        public static Type of(String type){
            if(!TextUtils.isEmpty(type)){
                for(Type t : values()){
                    if(t != null && t.label.equalsIgnoreCase(type)){
                        return t;
                    }
                }
            }
            return INVALID;
        }
    }
    public String label;
    public List<Control> controls;

    public static final Creator<Input> CREATOR = new Creator<Input>() {
        @Override public Input createFromParcel(Parcel in) { return new Input(in); }
        @Override public Input[] newArray(int size) { return new Input[size]; }
    };
    protected Input(Parcel in) {
        label = in.readString();
        controls = in.createTypedArrayList(Control.CREATOR);
    }
    /**
     * Variable ids compare case-insensitively and only the first matching control counts; a
     * missing list, no match or an unknown control type all give INVALID.
     */
    public Type typeOf(String variable){
        if(controls != null){
            for(Control c : controls){
                if(c != null && !TextUtils.isEmpty(c.variable) && c.variable.equalsIgnoreCase(variable)){
                    return Type.of(c.type);
                }
            }
        }
        return Type.INVALID;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeTypedList(controls);
    }

    public Input() {}

    @Override public int describeContents() { return 0; }


    public static class Control implements Parcelable{
        public String type, variable;

        public static final Creator<Control> CREATOR = new Creator<Control>() {
            @Override public Control createFromParcel(Parcel in) { return new Control(in); }
            @Override public Control[] newArray(int size) { return new Control[size]; }
        };

        protected Control(Parcel in) {
            type = in.readString();
            variable = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeString(variable);
        }

        public Control() {}

        @Override public int describeContents() { return 0; }
    }
}
