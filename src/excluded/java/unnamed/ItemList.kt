/*
 * Concrete zn6 subclass bound to an ArrayList of ListItem, adding nothing.
 */
package unnamed

import java.util.ArrayList

class ItemList : zn6<ArrayList<ListItem>>()
