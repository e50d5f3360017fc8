package cz.drabevex.mvc.js.context;

import cz.drabevex.mvc.js.ecma.Array;

/**
 * Result of a list request in MVC JS framework.
 */
public class ListResult {
    /**
     * Array of objects representing list data.
     */
    public Array<Object> data;
    /**
     * Messages.
     */
    public Message messages[];
    /**
     * Page info data.
     */
    public JSPageInfo pageInfo;
}
