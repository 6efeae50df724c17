/*
 * Declares an interface that only extends y47 and adds no members.
 */
package unnamed

public interface ExtendedLink : y47
