/*
 * Marker interface with no members, typed by bean B and extended by actions, callbacks and tag
 * handlers.
 */
package cz.drabevex.mvc.interfaces;

public interface Component<B> {

}
