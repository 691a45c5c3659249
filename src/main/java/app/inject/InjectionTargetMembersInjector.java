/*
 * Dagger members injector for InjectionTarget. It holds one provider each for Context and
 * Retrofit, and injectMembers asks each provider for a value and writes it into the target's
 * public field, Context first, then Retrofit. The static inject methods set a single field
 * directly, so they can be called without an injector instance; create is simply a factory for the
 * constructor.
 */
package app.inject;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class InjectionTargetMembersInjector implements MembersInjector<InjectionTarget> {
  private final Provider<Context> contextProvider;

  private final Provider<Retrofit> retrofitProvider;

  public InjectionTargetMembersInjector(Provider<Context> contextProvider, Provider<Retrofit> retrofitProvider) {
    this.contextProvider = contextProvider;
    this.retrofitProvider = retrofitProvider;
  }

  public static MembersInjector<InjectionTarget> create(Provider<Context> contextProvider, Provider<Retrofit> retrofitProvider) {
    return new InjectionTargetMembersInjector(contextProvider, retrofitProvider);
  }

  @Override
  public void injectMembers(InjectionTarget instance) {
    injectContext(instance, contextProvider.get());
    injectRetrofit(instance, retrofitProvider.get());
  }

  public static void injectContext(InjectionTarget injectionTarget, Context context) {
    injectionTarget.context = context;
  }

  public static void injectRetrofit(InjectionTarget injectionTarget, Retrofit retrofit) {
    injectionTarget.retrofit = retrofit;
  }
}
