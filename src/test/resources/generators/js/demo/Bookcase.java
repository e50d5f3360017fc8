package demo;

import cz.drabevex.mvc.js.ecma.Array;

/** A subclass without a constructor, with an instance field of its own. */
public class Bookcase extends Shelf {

	protected Array<Object> fired = new Array<Object>();
}
