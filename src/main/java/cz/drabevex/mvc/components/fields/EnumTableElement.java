/*
 * Form field that holds an array of enumeration values and renders them as table rows through
 * dwr.util. labels maps each labelValue to its bean, and getData uses it to turn stored values
 * into display text. createViewUI and createEditUI fill cellFuncs with the column functions: one
 * text column, plus a delete column in edit mode. Row insert, update and delete callbacks change
 * value, and each change redraws the table through showRows.
 */
package cz.drabevex.mvc.components.fields;

import cz.drabevex.mvc.components.util.Icons;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.ActionButton;
import cz.drabevex.mvc.js.api.EntryTableOperation;
import cz.drabevex.mvc.js.api.GridViewOperation;
import cz.drabevex.mvc.js.api.Popup;
import cz.drabevex.mvc.js.api.TableCellOperation;
import cz.drabevex.mvc.js.api.TableRowOperation;
import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.FormFieldOptions;
import cz.drabevex.mvc.js.context.EnumLabelBean;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Event;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.ecma.JSObject;
import cz.drabevex.mvc.js.lib.dwr;
import cz.drabevex.mvc.spring.context.PageComponent;

@Deprecated
@PageComponent
public class EnumTableElement extends BaseFormField<Object[], FormFieldOptions> implements EntryTableOperation {
	/**
	 * Used as an object keyed by labelValue, filled by setLabels, not as a positional array.
	 */
	public EnumLabelBean[] labels;

	private ActionButton editUI = null;
	private Element emptyMsg = null;
	/**
	 * Each call to createViewUI or createEditUI appends further columns, so each is meant to be
	 * called once.
	 */
	private Function[] cellFuncs = null;
	private Popup popup = null;
	protected Integer width = null;

	protected Function focusButton;
	protected Function onNewRow;
	protected Function onDeleteRow;
	protected Function onUpdateRow;
	public Function evenOddRowCreator;
	public Function cellCreatorCallback;
	public Function getData;
	public Function getDelete;
	
	
	protected Function loadEnumLabels;
	protected Function onNewEntryClicked;
	public Function onDeleteEntryClicked;

	public EnumTableElement() {
		super();
	}

	public EnumTableElement(WidgetOperation parent, FormFieldOptions opts) {
		super(parent, opts);
		this.labels = new EnumLabelBean[0];
		this.cellFuncs = new Function[0];
	}
	
	public boolean displayActions() {
		// Row actions are offered only in read-write mode.
		return isReadWrite();
	}
	
	/* override */ @Override
	public GridViewOperation getGrid() {
		return null;
	}
	
	/* override */ @Override
	public void onClickRow(TableRowOperation tableRow) {
	}
	
	/* override */ @Override
	public void onOpenEditor(TableCellOperation tableCell) {
	}
	
	/* override */ @Override
	public void onClearForm(Object value) {
	}

	/* override */ @Override
	public void setViewValue() {
		showRows();
	}

	/* override */ @Override
	public void setFormValue() {
		setViewValue();
	}

	private void focusButton() {
		try {
			element.focus();
		} catch (Exception e) {}
	}
	
	/* override */ @Override
	public void createEditUI() {
		// Edit mode uses two columns, the label text and the delete column.
		Javascript.push(cellFuncs, getData.bind(this));
		Javascript.push(cellFuncs, getDelete.bind(this));
		if (editUI != null)
			editUI.show();
		setFormValue();
	}

	/* override */ @Override
	public void createViewUI() {
		Javascript.push(cellFuncs, getData.bind(this));
		setViewValue();
	}
	
	/* override */ @Override
	public void onNewRow(Object value) {
		EnumLabelBean row = (EnumLabelBean) value;
		// Only the labelValue is stored, and a value that is already present is not added again.
		if (!containsEnum(row)) {
			Javascript.push(this.value, row.labelValue);
			showRows();
		}
	}

	/* override */ @Override
	public void onDeleteRow(Integer rowNum) {
		Javascript.splice(value, rowNum);
		showRows();
	}
	
	/* override */ @Override
	public void onUpdateRow(Object value, int rowNum) {
		// The old entry is removed and the new one is appended at the end, not put back at rowNum.
		// If the new value is already present, the row just disappears.
		Javascript.splice(this.value, rowNum);

		EnumLabelBean row = (EnumLabelBean) value;
		if (!containsEnum(row)) {
			Javascript.push(this.value, row.labelValue);
		}
		showRows();
	}
	
	/* override */ @Override
	public void onInsertRow() {
	}
	
	/* override */ @Override
	public void onChooseRow() {
	}

	public Element evenOddRowCreator(dwr.util.RowOptions options) {
		return Javascript.elem("tr");
	}

	public Element cellCreatorCallback(dwr.util.RowOptions options) {
		Element td = Javascript.elem("td");

		// cellNum 1 is the second column, the delete column. It gets a remove icon whose click
		// calls onDeleteRow with this row's index, and a width of 1%.
		if (options.cellNum == 1) {
			Element nav = Javascript.elem("img", new Object() {
				String src = Icons.icon("/images/ico12x12/remove.gif");
			});
			nav.appendClassName("cursor-pointer");
			Event.observe(nav, "click", onDeleteRow.bind(this, options.rowNum));

			JSObject.extend(td.style, new Object() {
				String width = "1%";
			});
			td.appendChild(nav);
		}

		return td;
	}

	public String getData(Object row) {
		EnumLabelBean l = getEnumLabel(row);
		// Values with no matching label show as an empty string.
		if (l != null)
			return l.labelText;
		else
			return "";
	}

	public String getDelete(Object row) {
		return null;
	}
	
	private void showRows() {
		dwr.util.removeAllRows(this);

		// A non-empty value hides the empty message and shows the parent element before the rows
		// are added. An empty value hides the parent and shows the message. The message is
		// touched only when emptyMsg has been set.
		if (Javascript.length(value) > 0)	{
			if (emptyMsg != null)
				emptyMsg.hide();
			this.element.up(0).removeClassName("hidden");
			this.element.up(0).show();
			
			dwr.util.addRows(this, Javascript.$A(value), cellFuncs, new Object() {
				Function rowCreator = EnumTableElement.this.evenOddRowCreator.bind(this);
				Function cellCreator = EnumTableElement.this.cellCreatorCallback.bind(this);
			});
		} else {
			this.element.up(0).hide();
			if (emptyMsg != null)
				emptyMsg.show();
		}
	}

	private void loadEnumLabels(String typedText, Function handler) {
		page.getFilteredEnumLabels(property, typedText, handler);
	}
	
	private boolean hasLabelValue(Object val, EnumLabelBean label) {
		// Matches a bean whose id equals the label's value, or a plain value equal to it.
		return (Javascript.isBean(val) && Javascript.get(val, "id") == label.labelValue) || (String)val == label.labelValue;
	}
	
	private EnumLabelBean getEnumLabel(Object val) {
		if (Javascript.isBean(val)) {
			// For a bean, the label is looked up first by its labelValue property, then by its id
			// turned into a string key. A plain value is looked up by its string form.
			EnumLabelBean label = (EnumLabelBean) Javascript.get(labels, Javascript.get(val, "labelValue"));
			if (label == null)
				label = (EnumLabelBean) Javascript.get(labels, "" + Javascript.get(val, "id"));
			return label;
		}

		return (EnumLabelBean) Javascript.get(labels, "" + val);
	}
	
	private boolean containsEnum(EnumLabelBean row) {
		Object[] values = value;
		for (int i = 0; i < values.length; i++) {
			if (hasLabelValue(values[i], row))
				return true;
		}
		return false;
	}
	
	private void onNewEntryClicked(final Event event, final EnumLabelBean label) {		
		element.fire("entry:insert", new Object() {
			EntryTableOperation source = EnumTableElement.this;
			EnumLabelBean value = label;
			Event originalEvent = event;
		});
	}
	
	private void onDeleteEntryClicked(final Event event, final int rowIndex) {
		// The event is fired on the element that received the click, which shadows this field's
		// element.
		final Element element = event.element();
		element.fire("entry:delete", new Object() {
			EntryTableOperation source = EnumTableElement.this;
			int rowNum = rowIndex;
			Event originalEvent = event;
		});
	}
	
	public void setLabels(EnumLabelBean[] lbls) {
		// The map is rebuilt from scratch. Later beans with the same labelValue overwrite earlier
		// ones.
		labels = new EnumLabelBean[0];
		for (int i = 0; i < lbls.length; i++) {
			Javascript.put(labels, lbls[i].labelValue, lbls[i]);
		}
	}

	@Override
	public String tagName() {
		return "enum-table";
	}
}
