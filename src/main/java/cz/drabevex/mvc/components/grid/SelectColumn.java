/*
 * A grid column whose cell values are shown as enum labels. Labels are held in _labels, keyed by
 * labelValue. They arrive either through loadEnumLabels, which asks gridView, or from the server,
 * which pushes them in doAfterCreate. displayHandler maps each cell value to its label text, or to
 * an empty string when there is no match. Editors for the column take on SelectElement behaviour.
 */
package cz.drabevex.mvc.components.grid;

import cz.drabevex.mvc.components.form.SelectElement;
import cz.drabevex.mvc.components.form.ViewElement;
import cz.drabevex.mvc.context.ModelVisitor;
import cz.drabevex.mvc.dwr.util.PageUtil;
import cz.drabevex.mvc.enums.EnumLabelBean;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.JSObject;
import cz.drabevex.mvc.js.Javascript;

public class SelectColumn extends TableColumn {
	
	/** list of enum labels */
	protected EnumLabelBean[] _labels;
	
	/** bindable reference to setLabels() method */
	public Function setLabels;
	
	public SelectColumn() {
		_labels = new EnumLabelBean[0];
	}
	
	@Override
	public void columnHandler(Element td, Javascript.dwr.util.RowOptions options) {
		super.columnHandler(td, options);
		// Adds the text-column class after the base handling.
		td.appendClassName("text-column");
	}
	
	/** return label text of cell value, or empty string */
	@Override
	public String displayHandler(Object valueCellData) {
		if (_labels != null) {
			var label = getLabelValue(valueCellData);
			if (label != null) {
				return label.labelText;
			}
		}
		return "";
	}
	/** load localized enum labels from server */
	public void loadEnumLabels() {
		gridView.getEnumLabels(property, setLabels.bind(this));
	}
	
	@Override
	protected void extendEditor(ViewElement viewElt) {
		JSObject.extend(viewElt, SelectElement.prototype);
	}
	/** set list of enum labels */
	public void setLabels(EnumLabelBean[] lbls) {
		for (var i = 0; i < lbls.length; i++) {
			// A later label with the same labelValue replaces an earlier one; other existing
			// entries are kept.
			put(_labels, lbls[i].labelValue, lbls[i]);
		}
	}
	/** return label according value */
	private EnumLabelBean getLabelValue(Object val) {
		// A bean is looked up by labelValue, then by id, then by poradi, and the first match wins;
		// other values are looked up by their string form, so 3 matches the key "3".
		if (isBean(val)) {
			var label = (EnumLabelBean) get(_labels, get(val, "labelValue"));
			if (label == null) {
				label = (EnumLabelBean) get(_labels, "" + get(val, "id"));
				if (label == null) {
					label = (EnumLabelBean) get(_labels, "" + get(val, "poradi"));
				}
			}
			return label;
		} else {
			return (EnumLabelBean) get(_labels, "" + val);
		}
	}
	
	@Override
	protected void doAfterCreate(ModelVisitor visitor, org.dom4j.Element element) {
		super.doAfterCreate(visitor, element);
		var property = element.attributeValue("property");
		// On the server, the labels of the column's property are pushed to the client.
		PageUtil.setColumnEnumLabels(property, visitor.pageContext.getEnumLabels(property));
	}
	
	@Override
	public String tagName() {
		return "select";
	}
	
}
