package cz.drabevex.mvc.context.annotations;

import cz.drabevex.mvc.spring.context.ModuleBean;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotate {@link ContextEvent} listener beans with this annotation so they are automatically registered to the
 * {@link EventBusService}.
 *
 * @see ContextEvent
 * @see EventBusService
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@ModuleBean
public @interface ContextEventListener { }
