package app.lists;

import reactive.Single;
import reactive.SimpleObserver;

/**
 * Acts as both a Single and its own observer for the same type, and declares nothing itself.
 */
public abstract class TypedListBase<T> extends Single<T> implements SimpleObserver<T> {
}
