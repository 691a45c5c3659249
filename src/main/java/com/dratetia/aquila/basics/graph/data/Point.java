package com.dratetia.aquila.basics.graph.data;

/**
 * One plotted point of a graph, as the graph page reports it in JSON ({"x":0,"y":2}).
 */
public class Point {

    public float x;
    public float y;

    public Point() {}

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
