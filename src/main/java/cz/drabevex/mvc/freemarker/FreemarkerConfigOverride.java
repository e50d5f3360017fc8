/*
 * Builds Spring bean overrides for the FreeMarker setup through a fluent API. Template variables
 * go into a deep-merged map set as the "variables" property of bean "cfg". Layout handlers go into
 * a map set as the "handlers" property of bean "freemarkerController". Each map and its bean
 * override is created lazily on first use, so beans are only overridden when something is added.
 * The void variable and handler methods just delegate to the matching add methods.
 */
package cz.drabevex.mvc.freemarker;

import cz.drabevex.mvc.spring.override.AbstractValue;
import cz.drabevex.mvc.spring.override.AutowireValue;
import cz.drabevex.mvc.spring.override.MapValue;
import cz.drabevex.mvc.spring.override.PropertyOverride;
import cz.drabevex.mvc.spring.override.ReferenceValue;
import cz.drabevex.mvc.spring.override.SpringConfigOverride;

public class FreemarkerConfigOverride extends SpringConfigOverride {

    private MapValue variables;
    private MapValue handlers;

    public FreemarkerConfigOverride() {}

    public FreemarkerConfigOverride(MapValue.Entry... vars) {
        addVariable(vars);
    }

    public final void variables(MapValue.Entry... vars) {
        addVariable(vars);
    }

    public final void handler(String pattern, String ref) {
        // Here the string names a bean to reference, whereas in variable(String, String) the
        // string is the literal value.
        addHandler(pattern, (AbstractValue) new ReferenceValue(ref));
    }

    public final void handler(String pattern, Class<? extends LayoutHandler> handler) {
        // The handler class is wrapped in an AutowireValue rather than given as an instance.
        addHandler(pattern, (AbstractValue) new AutowireValue((Class) handler));
    }

    public final void handler(String pattern, AbstractValue<?> handler) {
        addHandler(pattern, handler);
    }

    public final void variable(String name, String value) {
        addVariable(name, value);
    }

    public final void variable(String name, Class<?> value) {
        addVariable(name, value);
    }

    public final void variable(String name, AbstractValue<?> value) {
        addVariable(name, value);
    }

    public final FreemarkerConfigOverride addHandler(String pattern, String ref) {
        initHandlers();
        handlers.addValue(pattern, (AbstractValue) new ReferenceValue(ref));
        return this;
    }

    public final FreemarkerConfigOverride addHandler(String pattern, Class<? extends LayoutHandler> handler) {
        initHandlers();
        handlers.addValue(pattern, (AbstractValue) new AutowireValue((Class) handler));
        return this;
    }

    public final FreemarkerConfigOverride addHandler(String pattern, AbstractValue<?> handler) {
        initHandlers();
        handlers.addValue(pattern, handler);
        return this;
    }

    public final FreemarkerConfigOverride addVariable(String name, String value) {
        initVariables();
        // Unlike the handler overloads, a string value is stored as given, not wrapped as a bean
        // reference.
        variables.addValue(name, value);
        return this;
    }

    public final FreemarkerConfigOverride addVariable(String name, Class<?> value) {
        initVariables();
        variables.addValue(name, (AbstractValue) new AutowireValue((Class) value));
        return this;
    }

    public final FreemarkerConfigOverride addVariable(String name, AbstractValue<?> value) {
        initVariables();
        variables.addValue(name, value);
        return this;
    }

    public final FreemarkerConfigOverride addVariable(MapValue.Entry... vars) {
        initVariables();
        variables.addEntry(vars);
        return this;
    }

    /**
     * The guard makes sure bean("cfg", ...) is registered only once; every later addition goes
     * into the same MapValue.
     */
    private void initVariables() {
        if (variables == null) {
            // Deep merge is enabled only for variables; the handlers map below is created without
            // it.
            variables = new MapValue().setDeepMerge();
            bean("cfg", new PropertyOverride[]{property("variables", (AbstractValue) variables)});
        }
    }

    private void initHandlers() {
        // Until a handler is added, no override of freemarkerController is registered at all.
        if (handlers == null) {
            handlers = new MapValue();
            bean("freemarkerController", new PropertyOverride[]{property("handlers", (AbstractValue) handlers)});
        }
    }

}
