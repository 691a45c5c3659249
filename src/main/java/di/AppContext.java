package di;

import android.content.Context;

import app.callbacks2.ReaderEventListener;
import app.markup.parse.CiteConstants;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one context of the CITE interactives: the application context, the content server that
 * their loaders fetch from (with the SSO session token on each request), the listener that their
 * screens report reader events to, and the component that injects the loaders
 * (InjectionTarget: context and Retrofit). The application initializes it once at start.
 */
public final class AppContext {

    private static final AppContext INSTANCE = new AppContext();

    private Context context;
    private String serverPath;
    private String sessionToken;
    private ReaderEventListener eventListener;
    private InteractiveComponent component;

    private AppContext() {
    }

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public static AppContext instance() {
        return INSTANCE;
    }

    public static AppContext get() {
        return INSTANCE;
    }

    /**
     * Called by the application at start: serverPath is the root of the content server (the
     * loaders fetch interactive/{id}.json under it), eventListener gets the interactives' events.
     */
    public synchronized void initialize(Context context, String serverPath, ReaderEventListener eventListener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.serverPath = serverPath.endsWith("/") ? serverPath : serverPath + "/";
        this.eventListener = eventListener;
        component = null;
        initialize();
    }

    /** Builds the component once the application has initialized the context; later calls keep it. */
    public synchronized void initialize() {
        if (component == null && isEnabled()) {
            component = new InteractiveComponent(context, createRetrofit());
        }
    }

    /** Drops the component, so the next one is built for the current server path and session. */
    public synchronized void refresh() {
        component = null;
        initialize();
    }

    /** True once the application has initialized the context. */
    public boolean isEnabled() {
        return context != null && serverPath != null;
    }

    public synchronized InteractiveComponent getComponent() {
        initialize();
        if (component == null) {
            throw new IllegalStateException("AppContext.initialize(context, serverPath, eventListener) was not called");
        }
        return component;
    }

    public Context getContext() {
        return context;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    /** Set at sign-in (null at sign-out); requests read it each time, so no rebuild is needed. */
    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public ReaderEventListener getEventListener() {
        return eventListener;
    }

    public ReaderEventListener eventListener() {
        return eventListener;
    }

    public ReaderEventListener getReaderEventListener() {
        return eventListener;
    }

    public ReaderEventListener getActionHandler() {
        return eventListener;
    }

    private Retrofit createRetrofit() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    String token = getSessionToken();
                    return chain.proceed(token == null ? request
                            : request.newBuilder().header(CiteConstants.ssoSessionHeader, token).build());
                })
                .build();
        return new Retrofit.Builder()
                .baseUrl(serverPath)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
