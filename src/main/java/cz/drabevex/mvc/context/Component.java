package cz.drabevex.mvc.context;

/**
 * Marker interface for framework components.
 */
public interface Component {

}
