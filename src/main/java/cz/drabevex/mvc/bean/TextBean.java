package cz.drabevex.mvc.bean;

/**
 * A list entry holding one text value (entries of List&lt;TextBean&gt; properties).
 */
public class TextBean extends BaseSimpleBean {

	private String value;

	public TextBean() {
	}

	public TextBean(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/** Empty without text. */
	@Override
	public boolean empty() {
		return value == null || value.isEmpty();
	}

	@Override
	public String toString() {
		return value;
	}
}
