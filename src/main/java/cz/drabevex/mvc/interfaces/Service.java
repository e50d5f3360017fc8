/*
 * Marker interface with no members, typed by the bean B a service handles.
 */
package cz.drabevex.mvc.interfaces;

public interface Service<B> {
}
