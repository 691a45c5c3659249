/*
 * Exposes a main-thread RxJava Scheduler backed by a Handler on the main Looper. RxAndroidPlugins
 * hooks may replace it, both when it is first initialized and on each lookup.
 */
package app.rx.android;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.android.plugins.RxAndroidPlugins;

import java.util.concurrent.Callable;

public final class AndroidSchedulers {
  private static final Scheduler mainThreadScheduler = RxAndroidPlugins.initMainThreadScheduler(new Callable<Scheduler>() {
    @Override public Scheduler call() throws Exception {
      return MainHolder.instance;
    }
  });

  public static Scheduler mainThread() {
    return  RxAndroidPlugins.onMainThreadScheduler(mainThreadScheduler);
  }

  /**
   * The holder class delays building the Handler and scheduler until the main scheduler is first
   * needed.
   */
  private static final class MainHolder {
    static final Scheduler instance = new HandlerScheduler(new Handler(Looper.getMainLooper()), false);
  }
}
