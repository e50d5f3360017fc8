/*
 * Groups suspension, visibility, editing and enabling into one rendering contract.
 */
package cz.drabevex.mvc.js.api;

public interface RenderOperation extends SuspendableOperation, VisibilityOperation, EditableOperation, EnableOperation {}
