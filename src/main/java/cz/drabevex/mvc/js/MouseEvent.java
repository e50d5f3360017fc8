/*
 * Event whose coordinate, key and button fields are final and fixed at zero or false.
 */
package cz.drabevex.mvc.js;

public class MouseEvent extends Event {

  public final long screenX = 0;

  public final long screenY = 0;

  public final long clientX = 0;

  public final long clientY = 0;

  public final boolean metaKey = false;

  public final int button = 0;

  public final int buttons = 0;
}
