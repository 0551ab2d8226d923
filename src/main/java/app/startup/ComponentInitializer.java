/*
 * Lazily created shared instance that finds startup component classes named in a metadata Bundle
 * and creates each one after its dependencies, caching every result by class. discoverInitializers
 * collects classes whose entry value equals the startup marker string, then calls initialize on
 * each with one shared set of classes still in progress. initialize recurses depth-first into
 * dependencies, uses that set to detect cycles, and wraps any failure in y_2.
 */
package app.startup;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import androidx.fragment.app.y_2;

import iLog.SL.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import tracing.TraceFlags;

public final class ComponentInitializer
{
  /**
   * Volatile so the double-checked creation in getInstance publishes a fully built object to other
   * threads.
   */
  public static volatile ComponentInitializer instance = null;
  public static final Object lock = new Object();
  public final Context appContext;
  public final HashSet discovered;
  public final HashMap initialized;
  
  public ComponentInitializer(Context paramContext)
  {
    // Only the application context is kept and handed to every component's create call.
    appContext = paramContext.getApplicationContext();
    discovered = new HashSet();
    initialized = new HashMap();
  }
  
  public static ComponentInitializer getInstance(Context paramContext)
  {
    // Checked once without the lock for speed and again inside it so two racing callers cannot
    // both construct an instance.
    if (instance == null) {
      synchronized (lock)
      {
        if (instance == null) {
          instance = new ComponentInitializer(paramContext);
        }
      }
    }
    return instance;
  }
  
  public final Object initialize(Class paramClass, HashSet paramHashSet)
  {
    boolean traceEnabled = TraceFlags.isEnabled();
    try
    {
      if (traceEnabled) {
        Trace.beginSection(paramClass.getSimpleName());
      }
      // Classes still being initialized further up the chain mean a dependency cycle
      if (paramHashSet.contains(paramClass)) {
        throw new IllegalStateException("Cannot initialize " + paramClass.getName() + ". Cycle detected.");
      }
      Object localObject1;
      if (!initialized.containsKey(paramClass))
      {
        // Added before dependencies are walked and removed only after create succeeds, so a
        // failure leaves the class in the set.
        paramHashSet.add(paramClass);
        try
        {
          StartupComponent localComponent = (StartupComponent)paramClass.getDeclaredConstructor().newInstance();
          List localList = localComponent.getDependencies();
          if (!localList.isEmpty())
          {
            Iterator localIterator = localList.iterator();
            while (localIterator.hasNext())
            {
              Class localClass = (Class)localIterator.next();
              if (!initialized.containsKey(localClass)) {
                // The return value is ignored; the dependency's result is read back later from
                // initialized.
                initialize(localClass, paramHashSet);
              }
            }
          }
          localObject1 = localComponent.create(appContext);
          paramHashSet.remove(paramClass);
          initialized.put(paramClass, localObject1);
        }
        catch (Throwable localThrowable)
        {
          // A cycle exception from a nested call is also caught here, so it reaches the caller
          // wrapped in y_2.
          throw new y_2(localThrowable);
        }
      }
      else
      {
        localObject1 = initialized.get(paramClass);
      }
      return localObject1;
    }
    finally
    {
      Trace.endSection();
    }
  }
  
  public final void discoverInitializers(Bundle paramBundle)
  {
    String str = appContext.getString(R.string.androidx_startup);
    if (paramBundle != null)
    {
      try
      {
        HashSet localHashSet = new HashSet();
        // Metadata entries whose value is the startup marker name component classes
        Iterator localIterator = paramBundle.keySet().iterator();
        while (localIterator.hasNext())
        {
          String firstKey = (String)localIterator.next();
          // A missing key or a non-string value yields null and never matches the marker.
          String bundleValue = paramBundle.getString(firstKey, null);
          if (str.equals(bundleValue))
          {
            Class<?> receivedClass = Class.forName(firstKey);
            // Classes that exist but are not StartupComponent are skipped without error.
            if (StartupComponent.class.isAssignableFrom(receivedClass)) {
              discovered.add(receivedClass);
            }
          }
        }
        // Components already created as another's dependency are returned from the cache instead
        // of being built twice.
        Iterator discoveredIterator = discovered.iterator();
        while (discoveredIterator.hasNext()) {
          initialize((Class)discoveredIterator.next(), localHashSet);
        }
      }
      catch (ClassNotFoundException localException)
      {
        throw new y_2(localException);
      }
    }
  }
}
