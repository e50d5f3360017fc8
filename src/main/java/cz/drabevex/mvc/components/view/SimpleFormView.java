/*
 * Deprecated empty class with no fields or behaviour.
 */
package cz.drabevex.mvc.components.view;

@Deprecated
public class SimpleFormView {
}
