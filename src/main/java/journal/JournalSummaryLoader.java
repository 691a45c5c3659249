/*
 * Fetches an assessment summary for one question over HTTP and copies it into a TabItem.
 * fetchSummary builds a new Retrofit instance on each call using the client from buildClient,
 * whose interceptor stamps every request with the current session token from AppContext. The
 * request runs on the io scheduler and the result arrives on the Android main thread, so the
 * returned TabItem is still empty at return and is filled in later.
 */
package journal;

import app.content.TabItem;

import com.dratetia.altair.sdk.interactive.api.InteractiveApi;
import com.dratetia.altair.sdk.interactive.view.journal.model.AssessmentSummaryResponse;

import app.rx.android.AndroidSchedulers;
import app.inject.InjectionTarget;
import app.markup.parse.CiteConstants;
import app.markup.parse.CiteLogger;

import di.AppContext;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import io.reactivex.schedulers.Schedulers;

public class JournalSummaryLoader extends InjectionTarget {
    /**
     * Replaced on every fetchSummary call; holds the most recently built Retrofit instance.
     */
    private Retrofit retrofit2;
    
    private static Response interceptWithSession(Interceptor.Chain chain) throws IOException {
        // The token is read for each request rather than when the client is built, so a changed
        // session applies from the next call.
        String ssoSessionToken = AppContext.getInstance().getSessionToken();
        Request request = chain.request();
        // Rebuilds the outgoing request with the session header set, replacing any existing value
        // of that name, and keeps the method and body unchanged.
        return chain.proceed(
                request.newBuilder().header(CiteConstants.ssoSessionHeader, ssoSessionToken)
                        .method(request.method(), request.body())
                        .build()
        );
    }

    public OkHttpClient buildClient() {
        // Full request and response bodies are logged only while CiteLogger is enabled; otherwise
        // logging is off.
        HttpLoggingInterceptor logger = new HttpLoggingInterceptor().setLevel(CiteLogger.isEnabled() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        Interceptor sessionInterceptor = JournalSummaryLoader::interceptWithSession;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connect and read each time out after 20 seconds; application interceptors run in the
        // order added, so the logger sees the request before the session header is added.
        builder.connectTimeout(20, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).addInterceptor(logger).addInterceptor(sessionInterceptor);
        return builder.build();
    }

    public TabItem fetchSummary(String questionId) {
        Retrofit.Builder r = new Retrofit.Builder();
        // Gson converts response bodies and the Rx adapter lets the API return an Observable; a
        // new client is built each time through buildClient.
        this.retrofit2 = r.baseUrl("https://player.example")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()) // Provide Rx Java
                .client(buildClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        InteractiveApi iApi = retrofit2.create(InteractiveApi.class);
        final TabItem element = new TabItem();
        // The network call is subscribed on the io scheduler and its callbacks are delivered on
        // the main thread.
        iApi.fetchMCQAssessmentSummaryQuestion(questionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DisposableObserver<AssessmentSummaryResponse>() {
                    public void onNext(AssessmentSummaryResponse assessmentSummaryResponse) {
                        element.setLabel5(assessmentSummaryResponse.getTitle());
                        element.setCaption(assessmentSummaryResponse.getSummary());
                        // Only the first item's title is used; an empty items list leaves note2
                        // unset.
                        if (!assessmentSummaryResponse.getItems().isEmpty()) {
                            element.setNote2(assessmentSummaryResponse.getItems().get(0).getTitle());
                        }
                    }

                    public void onComplete() {
                    }

                    public void onError(Throwable e) {
                        // Errors are only logged, so the TabItem keeps whatever was set before,
                        // possibly nothing.
                        CiteLogger.errorWithCause("JournalWorker", "Exception", e);
                    }
                });
        // Returned before the asynchronous response arrives; its fields are set only once onNext
        // runs on the main thread.
        return element;
    }
}
