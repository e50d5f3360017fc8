/*
 * Renders an e-mail field: in edit mode a text input followed by a mail link with an icon, and in
 * view mode the formatted value followed by the same link. Setting a new value rewrites the link
 * target and hides the link when the formatted value is empty.
 */
package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.Event;

/**
 * Komponenta form:email s odkazem pro odeslani emailu.
 */
public class EmailElement extends ViewElement {

	public static EmailElement prototype;

	/**
	 * Null becomes an empty string, so formatting and the link target never see null.
	 */
	@Override
	protected Object safeValue(Object val) {
		return (val != null) ? val : "";
	}

	@Override
	public void setNewValue(Object val) {
		super.setNewValue(val);		
        // The anchor exists only after createEditUI or createViewUI has added it; if none is
        // found, only the stored value changes.
        Element anchor = down("A");
		if (anchor != null) {
			String fmtVal = formattedValue();
			if (fmtVal != null && fmtVal != "") {
				anchor.href = "mailto:" + fmtVal;
				anchor.show();
			} else {
				anchor.hide();
			}
		}
	}
	
	@Override
	public void createEditUI() {
		Element elt = (Element) elem("input", new Object() {
			String type = "text";
			String id = property;
		});
		setHtmlOptions(elt);
		appendChild(elt);
		
		createMailAnchor();
		
		setFormValue();
	}

	@Override
	public void createViewUI() {
		super.createViewUI();
		createMailAnchor();
	}

	private void createMailAnchor() {
		final String mailAddress = formatValue(_value);
		// create anchor to send email
		Element mailAnchor = (Element) elem("a", new Object() {
			String href = "mailto:" + mailAddress;
		});
		Element mailImg = (Element) elem("img", new Object() {
			String src = view.icon("/images/ico12x12/mail.gif");
			String alt = "Poslat email";
		});
		mailImg.setStyle("vertical-align", "middle");
		mailAnchor.appendChild(mailImg);

		appendChild(mailAnchor);		
	}
	
	/**
	 * Viewmode
	 */
	@Override
	public void setViewValue() {
		// When the formatted value renders to no content, setEmptyValue fills the view instead.
		Element content = setValueContent(formatValue(_value));
		if (content.innerHTML == null || content.innerHTML == "") {
			setEmptyValue();
		}
	}

	protected void setHtmlOptions(Element elt) {
		setAttr(elt, "size", 60);
		setAttr(elt, "maxlength", null);
		setAttr(elt, "accesskey", null);
		setAttr(elt, "title", null);
	}

	@Override
	public void onFocus(Event event) {
		view.focusElement(this);
	}

	@Override
	public void enterElement() {
		super.enterElement();
		view.focusElement(this);
	}
	
	@Override
	public String tagName() {
		return "email";
	}
	
}
