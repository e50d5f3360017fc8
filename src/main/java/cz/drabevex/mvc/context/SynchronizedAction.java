package cz.drabevex.mvc.context;

/**
 * Marker interface for actions that are run synchronized.
 */
public interface SynchronizedAction {

}
