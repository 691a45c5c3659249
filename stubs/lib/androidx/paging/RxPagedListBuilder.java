// Stand-in for paging-rxjava2's RxPagedListBuilder (androidx.paging 2.x), which no registry here serves
// (paging-runtime 2.1.2 is on the build). It builds a PagedList from the factory's DataSource on the fetch
// thread and builds a new one from a new DataSource each time the current one is invalidated.
package androidx.paging;

import androidx.arch.core.executor.ArchTaskExecutor;

import java.util.concurrent.Executor;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

/**
 * Only the factory-and-config constructor and buildObservable exist here, unlike the library's
 * builder, which also takes a page size alone, fetch and notify schedulers, a boundary callback
 * and an initial load key. So in this stub the first list always starts from a null key, and
 * fetching and notifying always run on the arch IO and main-thread executors.
 */
public final class RxPagedListBuilder<Key, Value> {
    private final DataSource.Factory<Key, Value> dataSourceFactory;
    private final PagedList.Config config;

    public RxPagedListBuilder(DataSource.Factory<Key, Value> dataSourceFactory, PagedList.Config config) {
        this.dataSourceFactory = dataSourceFactory;
        this.config = config;
    }

    public Observable<PagedList<Value>> buildObservable() {
        Executor fetchExecutor = ArchTaskExecutor.getIOThreadExecutor();
        Executor notifyExecutor = ArchTaskExecutor.getMainThreadExecutor();
        return Observable.create(new PagedListSource<>(dataSourceFactory, config, fetchExecutor, notifyExecutor))
                .subscribeOn(Schedulers.from(fetchExecutor))
                .observeOn(Schedulers.from(notifyExecutor));
    }

    private static final class PagedListSource<Key, Value>
            implements ObservableOnSubscribe<PagedList<Value>>, DataSource.InvalidatedCallback {
        private final DataSource.Factory<Key, Value> factory;
        private final PagedList.Config config;
        private final Executor fetchExecutor;
        private final Executor notifyExecutor;
        private ObservableEmitter<PagedList<Value>> emitter;
        private DataSource<Key, Value> dataSource;
        private PagedList<Value> list;

        PagedListSource(DataSource.Factory<Key, Value> factory, PagedList.Config config,
                        Executor fetchExecutor, Executor notifyExecutor) {
            this.factory = factory;
            this.config = config;
            this.fetchExecutor = fetchExecutor;
            this.notifyExecutor = notifyExecutor;
        }

        @Override
        public void subscribe(ObservableEmitter<PagedList<Value>> emitter) {
            this.emitter = emitter;
            emitter.setCancellable(() -> {
                if (dataSource != null) dataSource.removeInvalidatedCallback(this);
            });
            emitter.onNext(createPagedList());
        }

        @Override
        public void onInvalidated() {
            if (!emitter.isDisposed()) {
                fetchExecutor.execute(() -> emitter.onNext(createPagedList()));
            }
        }

        @SuppressWarnings("unchecked")
        private PagedList<Value> createPagedList() {
            Key initialKey = list != null ? (Key) list.getLastKey() : null;
            do {
                if (dataSource != null) dataSource.removeInvalidatedCallback(this);
                dataSource = factory.create();
                dataSource.addInvalidatedCallback(this);
                list = new PagedList.Builder<>(dataSource, config)
                        .setNotifyExecutor(notifyExecutor)
                        .setFetchExecutor(fetchExecutor)
                        .setInitialKey(initialKey)
                        .build();
            } while (list.isDetached());
            return list;
        }
    }
}
