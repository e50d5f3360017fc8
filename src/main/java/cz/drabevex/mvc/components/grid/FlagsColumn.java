/*
 * Select column for multi-value fields: the stored value is a comma-separated list of codes, each
 * shown by its label and joined with ", ". For example, "A,B" becomes "Alpha, Beta" when those are
 * the labels. The editor is extended with the flags element prototype.
 */
package cz.drabevex.mvc.components.grid;

import cz.drabevex.mvc.components.form.FlagsElement;
import cz.drabevex.mvc.components.form.ViewElement;
import cz.drabevex.mvc.enums.EnumLabelBean;
import cz.drabevex.mvc.js.JSObject;

/**
 * Kombinace číselníku vícečetným výběrem.
 */
public class FlagsColumn extends SelectColumn {

	public FlagsColumn() {
		_labels = new EnumLabelBean[] {};
	}

	@Override
	public String displayHandler(Object value) {
		if (_labels != null && value != null && value != "") {
			String[] labels = ((String) value).split(",");
			if (labels != null) {
				for (int i = 0; i < labels.length; i++) {
					// Each code is replaced in place by the label text found for it in _labels, or kept when none is found.
					EnumLabelBean label = (EnumLabelBean) get(_labels, labels[i].trim());
					labels[i] = label != null ? label.labelText : labels[i].trim();
				}
				return _A(labels).join(", ");
			}
		}
		return "";
	}

	/** {@inheritDoc} */
	@Override
	protected void extendEditor(ViewElement viewElt) {
		JSObject.extend(viewElt, FlagsElement.prototype);
	}
	
	@Override
	public String tagName() {
		return "flags";
	}
	
}
