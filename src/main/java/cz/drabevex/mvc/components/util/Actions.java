/*
 * Shared string constants naming the record actions: create, copy, save, delete and edit, plus the
 * entry forms of create and edit.
 */
package cz.drabevex.mvc.components.util;

public class Actions {
    public static final String CREATE = "create";
    public static final String CREATE_ENTRY = "create-entry";
    public static final String COPY = "copy";
    public static final String SAVE = "save";
    public static final String DELETE = "delete";
    public static final String EDIT = "edit";
    public static final String EDIT_ENTRY = "edit-entry";

}
