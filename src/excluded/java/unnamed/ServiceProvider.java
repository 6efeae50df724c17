/*
 * Supplies a source paired with the shared background executor. It picks the alternate source when
 * the USE_ALTERNATE_SOURCE flag is on and the primary source otherwise.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class ServiceProvider
  implements ComponentFactory
{
  public final ComponentProvider<PrimarySource> primaryProvider;
  public final ComponentProvider<AlternateSource> alternateProvider;
  
  // The executor provider is not used; the shared background executor is passed on instead.
  public ServiceProvider(ComponentProvider<PrimarySource> primaryProvider, ComponentProvider<Executor> executorProvider, ComponentProvider<AlternateSource> alternateProvider) {
    this.primaryProvider = primaryProvider;
    this.alternateProvider = alternateProvider;
  }

  @Override
  public final Object get()
  {
    // Both providers are queried on every call, though only one result is returned.
    PrimarySource primary = primaryProvider.get();
    BackgroundExecutor executor = ExecutorPool.BACKGROUND;
    SupportUtil.checkNotNull(executor);
    AlternateSource alternate = alternateProvider.get();
    FeatureFlag<Boolean> flag = FeatureFlags.USE_ALTERNATE_SOURCE;
    // The flag is read from the registry on each get, so a changed value applies to later calls.
    if (FlagRegistry.INSTANCE.values.get(flag).booleanValue()) {
      return new SourceWithExecutor(alternate, executor);
    }
    return new SourceWithExecutor(primary, executor);
  }
}
