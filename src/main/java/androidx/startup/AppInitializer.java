/*
 * Runs startup initializers through one process-wide instance, creating each one at most once.
 * discoverAndInitialize reads the meta-data of this package's InitializationProvider and loads
 * each key whose value matches the androidx_startup string. It passes each Initializer class it
 * finds to doInitialize, which initializes dependencies depth-first and then caches what create
 * returns. initializeComponent takes the same path for a single class on demand. The initialized
 * map, used under LOCK, returns the cached object on repeat requests, and a set of classes in
 * progress detects dependency cycles.
 */
package androidx.startup;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import startup.Initializer;
import tracing.Trace;

public final class AppInitializer {
  private static final Object LOCK = new Object();
  
  /**
   * Volatile, so the double-checked read in getInstance sees a fully built instance.
   */
  private static volatile AppInitializer instance;
  
  final Context context;
  
  final Set<Class<? extends Initializer<?>>> discovered;
  
  final Map<Class<?>, Object> initialized;
  
  AppInitializer(Context paramContext) {
    // Keeps the application context, so a passed Activity is not held.
    this.context = paramContext.getApplicationContext();
    this.discovered = new HashSet<Class<? extends Initializer<?>>>();
    this.initialized = new HashMap<Class<?>, Object>();
  }
  
  public static AppInitializer getInstance(Context paramContext) {
    // Only the first caller's context is used; later contexts are ignored.
    if (instance == null)
      synchronized (LOCK) {
        if (instance == null)
          instance = new AppInitializer(paramContext); 
      }  
    return instance;
  }
  
  @SuppressWarnings("unchecked")
  void discoverAndInitialize() {
    try {
      Trace.beginSection("Startup");
      ComponentName provider = new ComponentName(this.context.getPackageName(), InitializationProvider.class.getName());
      Bundle metadata = this.context.getPackageManager().getProviderInfo(provider, 128).metaData;
      String startupValue = this.context.getString(R$string.androidx_startup);
      if (metadata != null) {
        HashSet<Class<?>> initializing = new HashSet<Class<?>>();
        for (String key : metadata.keySet()) {
          if (startupValue.equals(metadata.getString(key, null))) {
            // Keys are treated as class names. A missing class becomes StartupException, and
            // classes that don't implement Initializer are skipped without error.
            Class<?> clazz = Class.forName(key);
            if (Initializer.class.isAssignableFrom(clazz)) {
              Class<? extends Initializer<?>> component = (Class<? extends Initializer<?>>) clazz;
              this.discovered.add(component);
              doInitialize(component, initializing);
            } 
          } 
        } 
      } 
    } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
      throw new StartupException(e);
    } finally {
      Trace.b();
    } 
  }
  
  @SuppressWarnings("unchecked")
  <T> T doInitialize(Class<? extends Initializer<?>> paramClass, Set<Class<?>> paramSet) {
    // LOCK is reentrant, so the recursive dependency calls below re-enter it on the same thread.
    synchronized (LOCK) {
      boolean bool = Trace.d();
      Object result;
      try {
        if (bool)
          Trace.beginSection(paramClass.getSimpleName());
        // Example: A depends on B and B depends on A. A and B both enter the set, and B's call
        // back into A throws here. B's catch block and then A's wrap that error in
        // StartupException.
        if (paramSet.contains(paramClass))
          throw new IllegalStateException(String.format("Cannot initialize %s. Cycle detected.", paramClass.getName()));
        if (!this.initialized.containsKey(paramClass)) {
          paramSet.add(paramClass);
          try {
            Initializer<?> initializer = paramClass.getDeclaredConstructor().newInstance();
            List<Class<? extends Initializer<?>>> list = (List) initializer.dependencies();
            if (!list.isEmpty())
              for (Class<? extends Initializer<?>> clazz : list) {
                if (!this.initialized.containsKey(clazz))
                  doInitialize(clazz, paramSet); 
              }  
            result = initializer.create(this.context);
            // The discovery loop reuses one set for all keys. Without this removal, a later key
            // naming an already initialized dependency would fail the cycle check at the top.
            paramSet.remove(paramClass);
            this.initialized.put(paramClass, result);
          } catch (Throwable throwable) {
            throw new StartupException(throwable);
          } 
        } else {
          result = this.initialized.get(paramClass);
        } 
      } finally {
        Trace.b();
      } 
      return (T)result;
    } 
  }
  
  public <T> T initializeComponent(Class<? extends Initializer<T>> paramClass) {
    return doInitialize(paramClass, new HashSet<Class<?>>());
  }
}
