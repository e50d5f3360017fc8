/*
 * Base class for per-row action columns inside a nested table-form grid. columnHandler finds the
 * grid view through the nestedProperty option. It hides the whole column while the grid is not
 * rendering its form; otherwise it calls createAction for rows that are editable and toggled on.
 * Toggle rules come from toggleOn and toggleOff child tags. doAfterCreate turns each one into a
 * client-side addToggleOn or addToggleOff call and records the tested property in the shrink
 * filter.
 */
package cz.drabevex.mvc.components.grid;

import cz.drabevex.mvc.components.Options;
import cz.drabevex.mvc.components.form.EntryTableGridElement;
import cz.drabevex.mvc.context.ModelVisitor;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.util.PageUtil;

import java.util.Iterator;
import java.util.Set;

/**
 * Abstraktní implementaci akce v tabulkovém FormView.
 */
public abstract class FormColumnAction extends TableColumn {

	/** Vlastnost řádku určující editovatelnost */
	@Deprecated
	private String checkEditableProperty;

	/** Jestli se kontroluje editovatelnost */
	@Deprecated
	private boolean checkEditable = false;

	/**
	 * The grid view is looked up on the first rendered cell and reused for later rows.
	 */
	protected EntryTableGridElement _grid;

	/**
	 * toggleOff and toggleOffValue are parallel arrays: index i pairs a row property path with the
	 * value that hides the action. toggleOn and toggleOnValue pair properties with the values that
	 * show it.
	 */
	private String[] toggleOff = null;

	private String[] toggleOffValue = null;

	private String[] toggleOn = null;

	private String[] toggleOnValue = null;

	@Override
	public void init(Object opts) {
		super.init(opts);
		this.checkEditable = Options.hasOptionEnabled(_options, "checkEditable", Options.hasOptionEnabled(_options, "checkRights", false));
		this.checkEditableProperty = Options.getStrOption(_options, "checkEditableProperty", null);
		if (this.checkEditableProperty == null) {
			this.checkEditableProperty = Options.getStrOption(_options, "checkRightsProperty", "editable");
		}
	}

	/** {@inheritDoc} */
	@Override
	public void columnHandler(Element td, Javascript.dwr.util.RowOptions options) {
		if (_grid == null) {
			String nestedProperty = (String) get(_options, "nestedProperty");
			_grid = (EntryTableGridElement) $View(nestedProperty);
		}

		if (_grid != null && _grid.isRenderForm()) {
			boolean editable = true;
			if (checkEditable) {
				// Editability is read from the grid's own value list at this row number, not from
				// options.rowData.
				Object row = get(_grid._value, options.rowNum);
				editable = Options.hasOptionEnabled(row, checkEditableProperty, false);
			}

			if (editable && isToggledOn(options.rowData)) {
				createAction(td, options);
			} else {
				td.innerHTML = Javascript.dwr.util._emptyTableCellReplacement;
			}

			// show sloupce
			if (!visible()) {
				// The column is shown again whenever a row renders with the form on, undoing a
				// hide from an earlier render where the form was off.
				show();
			}
		} else {
			// The cell is emptied and hidden along with the column, so no action from an earlier
			// render remains.
			td.innerHTML = "";
			td.hide();
			// hide sloupce
			hide();
		}
	}

	/**
	 * Subclasses build the row's action here; by default the cell is left as it is.
	 */
	protected void createAction(Element td, Javascript.dwr.util.RowOptions options) {
	}

	/**
	 * toggleOff is checked first and wins: any match hides the action. If toggleOn rules exist, at
	 * least one must match. With no rules at all, the action shows. Example: toggleOff on status
	 * with equalTo "" hides the action for a row whose status is null.
	 */
	private boolean isToggledOn(Object data) {
		if (toggleOff != null && length(toggleOff) > 0) {
			for (int i = 0; i < length(toggleOff); i++) {
				Object propertyValue = getNestedBeanProperty(data, toggleOff[i]);
				if (matchValue(propertyValue, toggleOffValue[i])) {
					return false;
				}
			}
		}
		if (toggleOn != null && length(toggleOn) > 0) {
			for (int i = 0; i < length(toggleOn); i++) {
				Object propertyValue = getNestedBeanProperty(data, toggleOn[i]);
				if (matchValue(propertyValue, toggleOnValue[i])) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	private boolean matchValue(Object val1, String val2) {
		// Null and the empty string count as equal, so an equalTo of "" matches a missing
		// property.
		if ((val1 == null || val1 == "") && (val2 == null || val2 == "")) {
			return true;
		}
		if (val1 == (Object) val2) {
			return true;
		}
		return false;
	}

	/**
	 * Both arrays are created together on first use, which keeps each property and its value at
	 * the same index.
	 */
	public void addToggleOn(String toggleOnProperty, String toggleOnValue) {
		if (toggleOn == null) {
			this.toggleOn = new String[] {};
			this.toggleOnValue = new String[] {};
		}
		push(toggleOn, toggleOnProperty);
		push(this.toggleOnValue, toggleOnValue);
	}

	public void addToggleOff(String toggleOffProperty, String toggleOffValue) {
		if (toggleOff == null) {
			this.toggleOff = new String[] {};
			this.toggleOffValue = new String[] {};
		}
		push(toggleOff, toggleOffProperty);
		push(this.toggleOffValue, toggleOffValue);
	}

	/** {@inheritDoc} */
	@Override
	public void initHeader() {

	}

	/** {@inheritDoc} */
	@Override
	public String displayHandler(Object value) {
		return null;
	}

	@Override
	public void doAfterCreate(ModelVisitor visitor, org.dom4j.Element element) {
		Set<String> shrinkFilter = visitor.pageContext.getShrinkFilter();
		// The checkEditable and checkRights attributes still add their row property to the shrink
		// filter, using the same "editable" default as init.
		if (element.attribute("checkEditable") != null || element.attribute("checkRights") != null) {
			String editableProperty = element.attributeValue("checkEditableProperty", element.attributeValue("checkRightsProperty", "editable"));
			if (shrinkFilter != null) {
				shrinkFilter.add(editableProperty);
			}
		}

		String id = element.attributeValue("id", tagName());
		String nestedProperty = element.attributeValue("nestedProperty");
		if (nestedProperty != null) {
			Iterator i = element.elements().iterator();
			while (i.hasNext()) {
				org.dom4j.Element node = (org.dom4j.Element) i.next();
				if ("toggleOn".equals(node.getName())) {
					String property = node.attributeValue("if");
					if (property != null) {
						// Calls target the column as nestedProperty + "[]." + id, for example
						// "items[].delete-action". A missing equalTo becomes "", which matchValue
						// treats like null.
						PageUtil.addColumnCall(nestedProperty + "[]." + id, "addToggleOn", property, node.attributeValue("equalTo", ""));
						if (shrinkFilter != null) {
							shrinkFilter.add(property);
						}
					}
				} else if ("toggleOff".equals(node.getName())) {
					String property = node.attributeValue("if");
					if (property != null) {
						PageUtil.addColumnCall(nestedProperty + "[]." + id, "addToggleOff", property, node.attributeValue("equalTo", ""));
						if (shrinkFilter != null) {
							shrinkFilter.add(property);
						}
					}
				}
			}
		}
	}

	@Override
	protected void doBeforeCreate(ModelVisitor visitor, org.dom4j.Element element) {
		// Setting the id here before creation means doAfterCreate's fallback to tagName yields the
		// same id.
		if (element.attribute("id") == null) {
			element.addAttribute("id", tagName());
		}
	}
}
