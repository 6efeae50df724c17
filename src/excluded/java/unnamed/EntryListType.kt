/*
 * Fixes the TypeHolder type argument to an ArrayList of Entry values.
 */
package unnamed

class EntryListType : TypeHolder<ArrayList<Entry>>()
