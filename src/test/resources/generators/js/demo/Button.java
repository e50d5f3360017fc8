package demo;

import cz.drabevex.mvc.js.ecma.Array;
import cz.drabevex.mvc.spring.context.PageComponent;

/** A tag handler: the server's bean has no arguments, the browser's class takes the tag's options. */
@PageComponent
public class Button extends Widget {

	protected String label;

	protected Array<String> styles = new Array<String>();

	public Button() {
		super();
	}

	public Button(String id, String label) {
		super(id);
		this.label = label;
	}

	public String tagName() {
		return "push-button";
	}
}
