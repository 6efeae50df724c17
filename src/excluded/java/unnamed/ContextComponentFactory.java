/*
 * Factory that builds a new ContextComponent on each get, using a Context and component settings
 * taken from their providers.
 */
package unnamed;

import android.content.Context;

public final class ContextComponentFactory
  implements ComponentFactory<ContextComponent>
{
  public final ComponentProvider<Context> contextProvider;
  public final ComponentProvider<ComponentSettings> settingsProvider;

  public ContextComponentFactory(ComponentProvider<Context> contextProvider, ComponentProvider<ComponentSettings> settingsProvider)
  {
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public final ContextComponent get()
  {
    // Both providers are queried on every call, so each component gets the values they supply at
    // that moment.
    return new ContextComponent(this.contextProvider.get(), this.settingsProvider.get());
  }
}
