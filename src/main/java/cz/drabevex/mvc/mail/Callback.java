/*
 * Callback with a single parameterless handle method.
 */
package cz.drabevex.mvc.mail;

public interface Callback {

	public void handle();

}
