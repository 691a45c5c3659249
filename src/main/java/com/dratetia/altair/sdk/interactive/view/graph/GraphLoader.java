/*
 * Loads one graph by id and keeps the last graph received in the graph field, where callers can
 * read it without another request. The first load builds a cached Observable, so later loads
 * replay the same response instead of fetching again. Each subscriber gets its result on the main
 * thread.
 */
package com.dratetia.altair.sdk.interactive.view.graph;

import app.inject.InjectionTarget;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.dratetia.altair.sdk.interactive.api.InteractiveApi;
import com.dratetia.aquila.basics.graph.data.Graph;

import io.reactivex.functions.Consumer;

import io.reactivex.observers.DisposableObserver;

import io.reactivex.Observable;

import io.reactivex.schedulers.Schedulers;

public class GraphLoader extends InjectionTarget {
    private String graphId;
    private Observable<Graph> request;
    protected Graph graph;

    public GraphLoader(String graphId) {
        this.graphId = graphId;
    }

    public synchronized void load(DisposableObserver<Graph> callback) {
        InteractiveApi api = retrofit.create(InteractiveApi.class);
        // the cached request is reused so repeated loads share one fetch
        request = request != null ? request : api.fetchGraph(graphId).cache();

        // doOnNext is attached once per load, so each subscriber stores the graph before its own
        // callback runs.
        request.doOnNext(new Consumer<Graph>() {
                      @Override
                      public void accept(Graph g) throws Exception {
                          storeGraph(g);
                      }
                  })
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(callback);
    }


    private void storeGraph(Graph g) throws Exception {
        graph = g;
    }
    
}
