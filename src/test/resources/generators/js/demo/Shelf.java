package demo;

import cz.drabevex.mvc.js.ecma.Array;

/** A class of its own, without a constructor: instance fields with initial values, compound assignments. */
public class Shelf {

	protected Array<String> books = new Array<String>();

	protected Array<String> boxes = new Array<String>(new String[0]);

	protected String label = "shelf";

	public String add(String book, int count) {
		label += ": " + book;
		count *= 2;
		count -= 1;
		return label + " x" + count;
	}
}
