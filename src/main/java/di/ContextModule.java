package di;

import android.content.Context;

/**
 * Supplies the context that the CITE page parser is built with.
 */
public class ContextModule {
  private final Context context;

  public ContextModule(Context context) {
    this.context = context;
  }

  public Context provideContext() {
    return context;
  }
}
