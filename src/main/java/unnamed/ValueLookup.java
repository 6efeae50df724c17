/*
 * Looks up a value by name, and each implementation decides what an unknown name returns.
 */
package unnamed;

public interface ValueLookup
{
  Object get(String name);
}
