/*
 * Describes one graph, filled from JSON by Gson and passed around as a Parcelable: id and text,
 * data series, variables grouped under string keys, input controls, chart axes and a thumbnail.
 * Variables are fetched by group key, with the managed and userControlled groups read here, and
 * user-controlled values are changed in place through constraintValue, which writes into the
 * matching Variable's Constraint. Axis labels and input types go through Chart and Input, falling
 * back to an empty label or INVALID when the chart, axis or input is missing. The Parcel
 * constructor must read fields in the same order writeToParcel writes them.
 */
package com.dratetia.aquila.basics.graph.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dratetia.aquila.common.data.SimpleMediaItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public class Graph implements Parcelable{
    private static final String TAG = "Graph";

    public String id, type, title, description;
    @SerializedName("dataseries") public List<DataSeries> dataSeries;
    public Map<String, List<Variable>> variables;
    @SerializedName("inputs") public Input input;
    public Chart chart;
    public SimpleMediaItem thumbnail;

    public static final Creator<Graph> CREATOR = new Creator<Graph>() {
        @Override public Graph createFromParcel(Parcel in) { return new Graph(in); }
        @Override public Graph[] newArray(int size) { return new Graph[size]; }
    };

    public Graph() {
        /* no-op */
    }

    /**
     * Updates only the first user-controlled variable whose id matches case-insensitively, so
     * "Rate" matches "rate"; variables without an id are skipped, and nothing happens if the group
     * or a match is missing. The value is stored without any range check.
     */
    public void constraintValue(String id, float value){
        List<Variable> variables = getUserVariables();
        if(variables != null){
            for(Variable v : variables){
                if(v != null && !TextUtils.isEmpty(v.id) && v.id.equalsIgnoreCase(id)){
                    v.setConstraintValue(value);
                    break;
                }
            }
        }
    }

    public List<Variable> getManagedVariables(){
        return variables != null ? variables.get("managed") : null;
    }

    public List<Variable> getUserVariables(){
        return variables != null ? variables.get("userControlled") : null;
    }

    public String getXAxisLabel(){
        Axis a = chart != null ? chart.getAxis("x") : null;
        return a != null ? a.label : "";
    }

    public String getYAxisLabel(){
        Axis a = chart != null ? chart.getAxis("y") : null;
        return a != null ? a.label : "";
    }

    public Input.Type typeOf(String varId) { return input != null ? input.typeOf(varId) : Input.Type.INVALID; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeTypedList(dataSeries);
        // The map goes out as a count then key and list pairs; the constructor reads the same
        // shape, and a zero count leaves variables null, so an empty map comes back as null.
        if(variables != null){
            dest.writeInt(variables.size());
            for(Map.Entry<String, List<Variable>> e : variables.entrySet()){
                dest.writeString(e.getKey());
                dest.writeTypedList(e.getValue());
            }
        }else{
            dest.writeInt(0);
        }
        dest.writeParcelable(input, flags);
        dest.writeParcelable(chart, flags);
        dest.writeParcelable(thumbnail, flags);
    }

    protected Graph(Parcel in) {
        id = in.readString();
        type = in.readString();
        title = in.readString();
        description = in.readString();
        // Reading order mirrors writeToParcel: four strings, the series list, the variable map,
        // then input, chart and thumbnail.
        dataSeries = in.createTypedArrayList(DataSeries.CREATOR);
        int size = in.readInt();
        if(size > 0){
            variables = new HashMap<>();
            for(int i = 0; i < size; i++){
                String key = in.readString();
                List<Variable> vars = in.createTypedArrayList(Variable.CREATOR);
                variables.put(key, vars);
            }
        }
        input = in.readParcelable(Input.class.getClassLoader());
        chart = in.readParcelable(Chart.class.getClassLoader());
        thumbnail = in.readParcelable(SimpleMediaItem.class.getClassLoader());
    }

    @Override
    public int describeContents() { return 0; }
}
