package model;

import app.inject.InjectionTarget;

/**
 * Stores a label given at construction, on top of InjectionTarget.
 */
public class NamedItem extends InjectionTarget {
    private String label;

    public NamedItem(String label) {
        this.label = label;
    }

}
