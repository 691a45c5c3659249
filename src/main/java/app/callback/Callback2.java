/*
 * Single-method callback that hands one result of type T back.
 */
package app.callback;

public interface Callback2<T> {
  void onResult(T result);
}
