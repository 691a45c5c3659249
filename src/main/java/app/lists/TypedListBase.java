/*
 * Abstract RxJava Single that also observes a Single of the same type.
 */
package app.lists;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

public abstract class TypedListBase<T> extends Single<T> implements SingleObserver<T> {
}
