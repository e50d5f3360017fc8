/*
 * Marks a class, readable at runtime through reflection, with context names that PropertyMapping
 * ties to a list-typed property called parentContexts.
 */
package cz.drabevex.mvc.context.annotations;

import cz.drabevex.mvc.spring.PropertyMapping;
import cz.drabevex.mvc.spring.PropertyMapping.PropertyType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@PropertyMapping(name = "parentContexts", type = PropertyType.LIST)
public @interface ParentContexts
{
    /**
     * Has no default, so every use must give the names, though an empty array is allowed.
     */
    String[] value();
}
