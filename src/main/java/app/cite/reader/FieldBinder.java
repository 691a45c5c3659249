/*
 * Injects a ContentLoader into a CiteReaderFragment: injectMembers asks the provider for an
 * instance on each call and hands it to the static bind, which assigns the fragment's
 * elementLoader field.
 */
package app.cite.reader;

import app.content3.ContentLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FieldBinder implements MembersInjector<CiteReaderFragment> {

    private final Provider<ContentLoader> loaderProvider;

    public FieldBinder(Provider<ContentLoader> loaderProvider) {
        this.loaderProvider = loaderProvider;
    }

    @Override
    public void injectMembers(CiteReaderFragment instance) {
        bind(instance, loaderProvider.get());
    }

    public static void bind(CiteReaderFragment receiver, ContentLoader element) {
        receiver.elementLoader = element;
    }
}
