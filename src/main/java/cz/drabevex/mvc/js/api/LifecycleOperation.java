/*
 * An event source that can be aborted and reports whether it is running.
 */
package cz.drabevex.mvc.js.api;

public interface LifecycleOperation extends EventSourceOperation {
    
    void abort();
    
    boolean isRunning();

}
