/*
 * Reacts to a property update. onCond and offCond add and remove listeners per target, and
 * matchingValue maps one string to another.
 */
package cz.drabevex.mvc.js.api;

import cz.drabevex.mvc.js.ecma.Function;

public interface UpdatableOperation {
    
    void update(String property);
    
    void onCond(String target, Function listener);
    
    void offCond(String target, Function listener);
    
    String matchingValue(String value);
    
}
