/*
 * Audit times of an entity, typed as Object so any time representation fits; all start null.
 */
package cz.drabevex.mvc.js.context;

public class AuditInfo {
    /**
     * Time of entity creation
     */
    public Object created;
    /**
     * Time of last update
     */
    public Object lastUpdate;
    /**
     * Time when accessed for the last time to set value of lastAccess
     */
    public Object lastAccess;
}
