/*
 * Another Marker subtype with no members, giving only a distinct type.
 */
package unnamed

interface Tagged : Marker
