package com.dratetia.assessment.models.interactivegraph;

import java.util.HashMap;

/**
 * The arguments of a command that an interactive graph sends for the graph service, kept as the
 * graph gave them (the service reads them); only the graph id is set by the app.
 */
public class Arguments extends HashMap<String, Object> {

    public void setGraphId(String graphId) {
        put("graphId", graphId);
    }
}
