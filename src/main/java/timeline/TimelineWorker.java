/*
 * Loads a timeline by id through an InteractiveApi created from the inherited retrofit instance.
 * The request runs on the RxJava io scheduler and its result is delivered on the Android main
 * thread. A loaded Timeline goes to view.showTimeline; a failed request is logged and then passed
 * to view.onError.
 */
package timeline;

import com.dratetia.altair.sdk.interactive.api.InteractiveApi;
import com.dratetia.aquila.basics.timeline.data.Timeline;

import app.inject.InjectionTarget;
import app.markup.parse.CiteLogger;

public class TimelineWorker extends InjectionTarget {

  private final TimelineView2 view;

  private String timelineId = null;


  /**
   * The id is passed to the request unchanged, including when it is null.
   */
  public TimelineWorker(TimelineView2 view,String timelineId) {
    this.view = view;
    this.timelineId = timelineId;
  }

  //===========================================================================
  //                       *** Timeline ***
  //===========================================================================

  public void loadTimeline() {
    // loadTimeline depends on retrofit already being set by the inherited injection before it is
    // called.
    final InteractiveApi productApi = retrofit.create(InteractiveApi.class);
    try {
      productApi
              .getTimelineItems(timelineId)
              .subscribeOn(io.reactivex.schedulers.Schedulers.io())
              .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
              .subscribe(new io.reactivex.observers.DisposableObserver<Timeline>() {

                @Override
                public void onError(Throwable e) {
                  CiteLogger.errorWithCause("TimelineWorker","Exception",e);
                  view.onError(e);
                }

                @Override
                public void onNext(Timeline timeline) {
                  view.showTimeline(timeline);
                }

                @Override
                public  void onComplete() {
                }
              });

    } catch (Exception e) {
      // Only exceptions thrown while building or subscribing land here, and they are logged
      // without notifying the view.
      CiteLogger.errorWithCause("TimelineWorker","Exception",e);
    }
  }

}
