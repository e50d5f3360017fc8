package cz.drabevex.mvc.js.lib;

import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.ecma.JSObject;

/**
 * Facade of Prototype.js's PeriodicalExecuter, which calls a function every given number of
 * seconds (like setInterval) until stopped. Only describes the browser's API so that the Java
 * compiles.
 */
public class PeriodicalExecuter extends JSObject {

	public PeriodicalExecuter(Function callback, double frequency) {}

	public void stop() {}
}
