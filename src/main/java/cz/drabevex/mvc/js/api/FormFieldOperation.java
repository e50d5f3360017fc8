/*
 * A widget on a bean page that is also a typed view. It is tied to a property name and can flush
 * itself and attach or remove a message element.
 */
package cz.drabevex.mvc.js.api;

import cz.drabevex.mvc.js.ecma.Element;

public interface FormFieldOperation<T> extends WidgetOperation<BeanPageOperation>, ViewOperation<T> {

    String getPropertyName();
    
    void flush();
    
    void addMessage(Element element);
    
    void removeMessage();
    
}
