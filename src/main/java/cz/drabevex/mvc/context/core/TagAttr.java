package cz.drabevex.mvc.context.core;

/**
 * Typed tag attribute: its name, its raw string, its converted value and that value's class.
 */
public interface TagAttr<T> {
  public String name();
  
  public String stringValue();
  
  public T value();
  
  public Class<T> type();
  
}
