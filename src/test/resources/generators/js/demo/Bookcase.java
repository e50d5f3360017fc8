package demo;

import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.ecma.Array;
import cz.drabevex.mvc.js.ecma.Function;

/** A subclass without a constructor, with an instance field of its own; the arguments of its method; an anonymous class, which names its enclosing instance. */
public class Bookcase extends Shelf {

	protected Array<Object> fired = new Array<Object>();

	public void fire(String eventName, Object... eventData) {
		fired = Javascript.$A(Javascript.arguments).slice(2);
	}

	public Function closer() {
		return new Function() {
			String close(String how) {
				return how + Bookcase.this.label;
			}
		};
	}
}
