package demo;

/** A base class with statics: a counter of the widgets made in the browser. */
public class Widget {

	public static int count = 0;

	protected String id;

	public Widget() {
	}

	public Widget(String id) {
		this.id = id;
		Widget.count++;
	}

	public static int made() {
		return count;
	}
}
