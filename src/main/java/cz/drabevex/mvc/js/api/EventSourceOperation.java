/*
 * An event hub keyed by name: listeners are added and removed per name, fire passes any number of
 * arguments, and registered queries a name.
 */
package cz.drabevex.mvc.js.api;

import cz.drabevex.mvc.js.ecma.Function;

public interface EventSourceOperation {
    
    void fire(String name, Object... args);
    
    void register(String name, Function listener);
    
    void unregister(String name, Function listener);
    
    boolean registered(String name);
    
}
