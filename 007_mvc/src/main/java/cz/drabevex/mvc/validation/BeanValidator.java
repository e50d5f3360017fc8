/*
 * Contract for validating a whole named bean, returning Messages.
 */
package cz.drabevex.mvc.validation;

import cz.drabevex.mvc.messages.Messages;

public interface BeanValidator {
    public Messages validateBean(String beanName, Object bean);

}
