package demo;

/** A class of its own (no parent): compound assignments. */
public class Shelf {

	protected String label;

	public Shelf(String label) {
		this.label = label;
	}

	public String add(String book, int count) {
		label += ": " + book;
		count *= 2;
		count -= 1;
		return label + " x" + count;
	}
}
