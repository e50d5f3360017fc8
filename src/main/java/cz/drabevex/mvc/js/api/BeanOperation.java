/*
 * Named property access; the T of getProperty is inferred at the call site, which makes it an
 * unchecked cast.
 */
package cz.drabevex.mvc.js.api;

public interface BeanOperation {
    
    void setProperty(String name, Object value);
    
    <T> T getProperty(String name);
    
    void setPropertyValue(String name, Object value);
    
}
