/*
 * Renders a grid action column in which each visible row gets an integer spinner input, with an
 * optional spinner in the column header that drives all row spinners at once. The spinners and
 * params arrays are parallel and indexed by row: createAction and createHidden each push one entry
 * per row. The grid's update:data event binds a jQuery UI spinner widget to every row input, and
 * set:data empties both arrays. The row and header spin/change handlers write each row's value, as
 * a string, into params. That same array is stored on the grid element under the group key, so the
 * grid can collect the values from there.
 */
package cz.drabevex.mvc.components.columns;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.util.Options;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.GridViewOperation;
import cz.drabevex.mvc.js.api.options.ColumnOptions;
import cz.drabevex.mvc.js.ecma.Array;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.lib.dwr;
import cz.drabevex.mvc.js.lib.jQuery;
import cz.drabevex.mvc.spring.context.PageComponent;

/**
 * The SpinnerRowColumn component renders a simple grid column with integer spinner component.<br/>
 * <br/>
 * <b>Usage:</b><br/>
 * <div class="code"><code>&lt;spinner-row-action property="spinner" min="0" max="9" /&gt;</code></div>
 */
@PageComponent
public class SpinnerRowColumn extends TableColumnAction {
	
	/** The default value displayed on spinner row */
	protected int defaultValue = 1;
	
	/** The property name used to read spinner value (bound to current object) */
	protected String spinnerValue;
	
	/** The javascript parameter group in which the spinner values will be collected */
	protected String group = "spinner-row";
	
	/** The minimal spinner value */
	protected int minValue = 0;
	
	/** The maximal spinner value */
	protected int maxValue = 9;
	
	/** The digits displayed in spinner row (spinner width)  */
	protected int digits;
	
	/** The spinner element on spinner header */
	private Element spinner;
	
	/** The array of all row spinners */
	private Array<Element> spinners;
	
	/** The array of all spinner values (used to collect spinner data into group) */
	private Array<String> params;
	
	/** The handler for initialization of all row spinners */
	private Function initSpinners;
	
	/** The handler for initialization of row spinner */
	private Function initSpinner;
	
	/** The handler for reset of row spinners */
	private Function resetSpinners;
	
	/** The row spinner on spin action handler */
	private Function onSpinAction;
	
	/** The row spinner on change action handler */
	private Function onChangeAction;
	
	/** The header spinner on spin action handler */
	private Function onSpinHeadAction;
	
	/** The header spinner on change action handler */
	private Function onChangeHeadAction;
	
	public SpinnerRowColumn() { }
	
	public SpinnerRowColumn(GridViewOperation page, ColumnOptions opts) {
		super(page, opts);
		// Both arrays must stay the same length, and index i in each refers to the i-th row
		// rendered by columnHandler.
		this.spinners = new Array<Element>();
		this.params = new Array<String>();
		// Width in digits is derived from maxValue at construction: with the default maxValue of
		// 9, digits is 1.
		this.digits = 1;
		for (int v = this.maxValue; v >= 10; v = Javascript.parseInt(v / 10)) {
			this.digits++;
		}
	}
	
	@Override
	protected void doInit() {
		super.doInit();
		
		// The header spinner uses the same bounds as the row spinners, and its handlers are bound
		// to this column so they can reach the row arrays.
		jQuery.Methods.j$(this.spinner).spinner(new jQuery.UI.Widgets.Spinner() {{
			min = minValue;
			max = maxValue;
			change = onChangeHeadAction.bind(this);
			spin = onSpinHeadAction.bind(this);
		}});
		
		jQuery.Methods.j$(this.spinner).spinner("value", this.defaultValue);
		// The params array itself is stored on the grid element under the group name, so later
		// writes into params are visible through that data entry.
		jQuery.Methods.j$(this.grid.getElement()).data(this.group, this.params);

		//register handlers
		this.grid.register("update:data", this.initSpinners.bind(this));
		// update:data binds widgets to the row inputs created during rendering; set:data starts a
		// new row set, so the old per-row entries are discarded.
		this.grid.register("set:data", this.resetSpinners.bind(this));
	}
	
	/** Initializes spinners (called when grid data are updated). */
	private void initSpinners() {
		// The header returns to the default on every data update before the row widgets are bound.
		jQuery.Methods.j$(this.spinner).spinner("value", this.defaultValue);
		
		for (int i = 0; i < this.spinners.length; i++) {
			Element sp = Javascript._JS(this.spinners)[i];
			// Rows rendered through createHidden hold null here and get no widget.
			if (sp != null) {
				initSpinner(sp, i);
			}
		}
	}
	
	/**
	 * Initializes single spinner component.
	 *
	 * @param sp the spinner element
	 * @param idx the spinner row index
	 */
	private void initSpinner(final Element sp, final int idx) {
		jQuery.Methods.j$(sp).spinner(new jQuery.UI.Widgets.Spinner() {{
			min = minValue;
			max = maxValue;
			// The row element and its index are bound into the handlers so each widget writes only
			// its own params slot.
			change = onChangeAction.bind(this, sp, idx);
			spin = onSpinAction.bind(this, sp, idx);
		}});

		//set spinner value from bound object
		Object data = jQuery.Methods.j$(sp).data("rowData");
		Object val = Options.getDynamicOption(data, this.spinnerValue, null);
		
		// A missing property value gives the row the default value instead.
		if (val != null) {
			jQuery.Methods.j$(sp).spinner("value", Javascript.parseInt(val));
		}
		else {
			jQuery.Methods.j$(sp).spinner("value", this.defaultValue);
		}
	}

	/** Resets spinners (called when grid is bound to a new data). */
	private void resetSpinners() {
		jQuery.Methods.j$(this.spinner).spinner("value", this.defaultValue);
		// Both arrays are cleared together, so row indices start again at zero for the new data.
		this.spinners.clear();
		this.params.clear();
	}

	@Override
	protected void createAction(Element td, dwr.util.RowOptions rowOptions) {
		// The input limits typed characters to the same digit count used for its width.
		final Element input = Javascript.elem("input", new Object() {
			String type = "text";
			int maxlength = digits;
		});
		
		spinnerWidth(input);
		
		// Pushing to both arrays at once keeps the row index shared; the param stays an empty
		// string until the row spinner is spun or changed.
		this.spinners.push(input);
		this.params.push("");
		
		td.appendChild(input);
	}
	
	@Override
	protected void createHidden(Element td, dwr.util.RowOptions rowOptions) {
		super.createHidden(td, rowOptions);
	
		// A hidden row still takes one slot in each array, which keeps later row indices aligned;
		// its param is the string "null".
		this.spinners.push((Element)null);
		this.params.push("null");
	}

	@Override
	public void initHeader() {
		super.initHeader();
		// The header is cleared of its label; a spinner is put there only when the grid is
		// read-write, so read-only grids show an empty header.
		this.element.show();
		this.element.innerHTML = "";
		
		if (this.grid.isReadWrite()) {
			this.spinner = Javascript.elem("input", new Object() {
				String type = "text"; 
				int maxlength = digits;
			});
	
			// Width is 1 + 9 px per digit: one digit gives 10px.
			spinnerWidth(this.spinner);
			
			this.element.appendChild(this.spinner);
		}
	}
	
	/**
	 * Sets the spinner width according number of digits to display.
	 *
	 * @param sp the spinner element
	 */
	private void spinnerWidth(Element sp) {
		// this hack calculates geometry of input box for entering integer value
		sp.setStyle(new Object() { String width = "" + (1 + digits * 9) + "px"; });
	}
	
	/**
	 * On spin action handler for spinner row at specified index.
	 *
	 * @param sp the spinner element
	 * @param idx the spinner row index
	 * @param event the event data
	 * @param ui the widget ui data
	 * @return true to continue event consuming
	 */
	private boolean onSpinAction(Element sp, int idx, jQuery.Event event, jQuery.UI.Widgets.Spinner.ui ui) {
		// ui.value holds the value being spun to, stored as a string in this row's slot.
		Javascript._JS(this.params)[idx] = ui.value + "";
		return true;
	}

	/**
	 * On change action handler for spinner row at specified index.
	 *
	 * @param sp the spinner element
	 * @param idx the spinner row index
	 * @param event the event data
	 * @return true to continue event consuming
	 */
	private boolean onChangeAction(Element sp, int idx, jQuery.Event event) {
		// On change, the value is read back from the widget, so typed input is captured as well as
		// spins.
		Javascript._JS(this.params)[idx] = jQuery.Methods.j$(Javascript._JS(this.spinners)[idx]).spinner("value") + "";
		return true;
	}
	
	/**
	 * On spin action handler for header spinner.<br>
	 * Changes all rows spinners values if corresponding row spinners are enabled.
	 *
	 * @param event the event data
	 * @param ui the widget ui data
	 * @return true to continue event consuming
	 */
	private boolean onSpinHeadAction(jQuery.Event event, jQuery.UI.Widgets.Spinner.ui ui) {
		// The header widget still reports its value before the spin, so the difference is the
		// step: spinning from 1 to 2 gives delta 1, and a row at 3 becomes 4.
		int origValue = (Integer) jQuery.Methods.j$(spinner).spinner("value");
		int currValue = ui.value.intValue();
		
		int delta = currValue - origValue;

		for (int i = 0; i < this.spinners.length; i++) {
			// Hidden rows (null entries) keep their value.
			if (Javascript._JS(this.spinners)[i] != null) {
				int currVal = (Integer) jQuery.Methods.j$(Javascript._JS(this.spinners)[i]).spinner("value");
				jQuery.Methods.j$(Javascript._JS(this.spinners)[i]).spinner("value", currVal + delta);
				Javascript._JS(this.params)[i] = jQuery.Methods.j$(Javascript._JS(this.spinners)[i]).spinner("value") + "";
			}
		}
		return true;
	}

	/**
	 * On change action handler for header spinner.<br>
	 * Changes all rows spinners values if corresponding row spinners are enabled.
	 *
	 * @param event the event data
	 * @return true to continue event consuming
	 */
	private boolean onChangeHeadAction(jQuery.Event event) {
		// A direct change to the header copies its exact value to every visible row instead of
		// applying a delta.
		int currValue = (Integer) jQuery.Methods.j$(spinner).spinner("value");

		for (int i = 0; i < this.spinners.length; i++) {
			if (Javascript._JS(this.spinners)[i] != null) {
				jQuery.Methods.j$(Javascript._JS(this.spinners)[i]).spinner("value", currValue);
				Javascript._JS(this.params)[i] = currValue + "";
			}
		}
		return true;
	}

	@Override
	protected void processAttributes(TagContext ctx, TagInfo tag) {
		super.processAttributes(ctx, tag);

		// Tag attributes are renamed onto fields: value becomes spinnerValue, max becomes maxValue
		// and min becomes minValue, with the numeric ones typed as Integer.
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "defaultValue", Integer.class);
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "value", "spinnerValue");
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "max", "maxValue", Integer.class);
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "min", "minValue", Integer.class);
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "group");
	}

	@Override
	public String tagName() {
		return "spinner-row-action";
	}
	
}
