/*
 * A mutable holder for three public strings, each null until set.
 */
package app.model;

public class StringTriple {
    public String first;
    public String second;
    public String third;
}
