/*
 * Adds coordinate, meta-key and button fields to Event, each a final constant fixed at 0 or false.
 */
package cz.drabevex.mvc.js.ecma;

public class MouseEvent extends Event {
	
	public final long screenX = 0;
	public final long screenY = 0;

	public final long clientX = 0;
	public final long clientY = 0;
	
	public final boolean metaKey = false;
	public final int button = 0;

	// flags
	public final int buttons = 0;
	
}
