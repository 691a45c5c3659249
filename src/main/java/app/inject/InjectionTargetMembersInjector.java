package app.inject;

import android.content.Context;

import lt.a_2;

import retrofit2.Retrofit;

/**
 * Static helpers assign the public fields directly; a null argument is stored unchanged.
 */
public final class InjectionTargetMembersInjector implements a_2<InjectionTarget> {
  public static void injectContext(InjectionTarget injectionTarget, Context context) {
    injectionTarget.context = context;
  }

  public static void injectRetrofit(InjectionTarget injectionTarget, Retrofit retrofit) {
    injectionTarget.retrofit = retrofit;
  }
}
