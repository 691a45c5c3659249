package di;

import android.content.Context;

import app.inject.InjectionTarget;
import app.inject.InjectionTargetMembersInjector;

import dagger.MembersInjector;

import retrofit2.Retrofit;

/**
 * The component that AppContext hands out: it injects the interactives' loaders and workers
 * (InjectionTarget) with the application context and the content server's Retrofit.
 */
public final class InteractiveComponent {

    private final MembersInjector<InjectionTarget> injectionTargetMembersInjector;

    InteractiveComponent(Context context, Retrofit retrofit) {
        injectionTargetMembersInjector = InjectionTargetMembersInjector.create(() -> context, () -> retrofit);
    }

    public void inject(InjectionTarget target) {
        injectionTargetMembersInjector.injectMembers(target);
    }
}
