/*
 * Declares history navigation methods with empty bodies and a length constant fixed at 0.
 */
package cz.drabevex.mvc.js.ecma;

@SuppressWarnings("hiding")
public class History extends JSObject {
	public final void back () {}

	public final void forward () {}

	public final void go () {}

	public final int length = 0;
}
