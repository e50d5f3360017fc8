/*
 * Base class of the page contexts, extended by ListContext and BeanContext. It declares the
 * operations every context has: initialization, invoking named server-side actions and filters,
 * fetching enum labels and autocomplete. All but autocomplete are void and hand their result to a
 * Function callBack; autocomplete returns a String array directly. Each operation has a public
 * Function field of the same name, null by default, and create is the only non-abstract method, so
 * subclasses may leave it as is.
 */
package cz.drabevex.mvc.js.context;

import cz.drabevex.mvc.js.ecma.Function;

/**
 * A context to an interactive page in MVC JS framework.
 * An interactive page consists of more than one html subpage.
 * Interactive pages differ in interactive behavior pattern according to its parent page context.
 */
public abstract class PageContext {
    /**
     * Counterpart of create(String); it is declared ahead of its method, and like the other fields
     * it stays null until a value is assigned.
     */
    public Function create = null;

    /**
     * <code>create (pageName)</code> <br/>
     * Create a new context object for the page with the same name and create context object, if a new context is expected.
     * Values will be copied from current page context to new page context and object path will be recalculated.
     */
    public void create (String pageName) {
    }

    /**
     * <code>init (callBack)</code> <br/>
     * Calls the init function from modern page js and form JSPage context data a new Page context.
     * <p>
     * Default context initialization behavior (if no context initialization is defined in the js callBack and custom callBack for all loaded subpages. The callback may be defined
     * on common-page level to set the same behavior for all pages within the page group, or on any of the pages within the page group to redefine or extend some common behavior.
     * <p>
     * Content of the initialization description dataset is passed as the data argument of the callback.
     * <p>
     * The initialization callback may be use to prepare page specific filter options, enum lists, select data or other.
     * <p>
     * callBack can load the page facet specific servercallback(s), initialization data or other page specific data to finish context initialization.
     *
     * @param callBack Page context callBack to initialize the context.
     */
    public abstract void init (Function callBack);

    /**
     * <code>invokeAction (name, args, callBack)</code><br/>
     * Call the context's server-side callback with current context data to process these data and return result.
     * <ul>
     * <li>name Name of the context callBack to invoke. The function-path property is used only to pass data to the page controller by url</li>
     * <li>args Arguments of the action to be passed to the server-side callBack together with the current context user data and action data</li>.
     * </ul>
     */
    public abstract void invokeAction (String name, Object[] args, Function callBack);

    /**
     * <code>invokeFilter (name, params, callBack)</code><br/>
     * Call the context's server-side callback with current context metadata and with param to filter the result data.
     * <ul>
     * <li>name Name of the context callBack to invoke. The function-path property is used only to pass data to the page controller by url</li>
     * <li>params Array of parameters to be passed to the server-side callBack</li>.
     * </ul>
     */
    public abstract void invokeFilter (String name, String params[], Function callBack);

    /**
     * <code>getEnumLabels (name, callBack)</code><br/>
     * Gets enum bean labels by enum property name.
     * @param name Name of enum property.
     * @param callBack Function object.
     */
    public abstract void getEnumLabels (String name, Function callBack);

    /**
     * <code>getFilteredEnumLabels (name, value, callBack)</code><br/>
     * Gets filtered enum bean labels by enum property name.
     * @param name Name of enum property.
     * @param value Filter value.
     * @param callBack Function object.
     */
    public abstract void getFilteredEnumLabels (String name, String value, Function callBack);

    /**
     * <code>autocomplete (name, options)</code><br/>
     * Calls the user callback by name with current context and with parameters to select possible values for autocomplete fields.
     * @param name Name of the callBack to invoke.
     * @param options Array of strings or autocomplete parameters property object, containing:
     * <ul>
     * <li>tokens string?string[] (','/'&lt;&gt;;') Tokens to be used to parse the user query to search for.</li>
     * <li>context string the context name, to be used on server-side, to retrieve possible autocomplete token values.</li>
     * <li>callback (label, value, field) a callback to retrieve additional data for the selected value (sign/btype).</li>
     * </ul>
     */
    public abstract String[] autocomplete (String name, Object options);

    /**
     * Counterparts of the abstract methods above, one field per method, each null until assigned.
     */
    public Function init = null;
    /**
     * Counterpart of invokeAction(String, Object[], Function); args is an Object array, while
     * invokeFilter takes a String array of params.
     */
    public Function invokeAction = null;
    /**
     * Counterpart of invokeFilter(String, String[], Function), whose signature matches
     * ListContext.filterList apart from the name.
     */
    public Function invokeFilter = null;
    public Function getEnumLabels = null;
    /**
     * Counterpart of getFilteredEnumLabels(String, String, Function); the extra String value
     * narrows the labels that getEnumLabels would give.
     */
    public Function getFilteredEnumLabels = null;
    /**
     * Parameterised as Function<String[]> to match the String[] return of autocomplete, so
     * String[] r = autocomplete.call() compiles without a cast; the other fields use the raw
     * Function type.
     */
    public Function<String[]> autocomplete = null;
}
