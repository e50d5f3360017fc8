/*
 * Result of a context action: render value, callback data, reload and dirty flags, page messages
 * and upload progress. Every field is a nullable wrapper or reference type, so an unset field
 * stays null.
 */
package cz.drabevex.mvc.js.context;

public class ActionResult {
    /**
     * Value of render parameter of page redirect.
     * If not specified, context strategy will be used.
     */
    public Integer render;
    /**
     * Anything passed as data becomes the data argument of the callback.
     */
    public Object data;
    /**
     * If data is non-null, controller does not reload the bean from the datbase. Set this flag to true to force reload.
     */
    public Boolean reload;
    /**
     * Flag indication, that there are some unsaved data on this page.
     */
    public Boolean dirty;
    /**
     * Messages to be rendered on the page.
     */
    public Message messages[];
    /**
     * Info about upload progress.
     */
    public UploadInfo uploadInfo;
}
