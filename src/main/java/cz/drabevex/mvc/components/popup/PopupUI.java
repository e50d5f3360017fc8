package cz.drabevex.mvc.components.popup;

import cz.drabevex.mvc.components.util.Icons;
import static cz.drabevex.mvc.js.Javascript.*;

import cz.drabevex.mvc.enums.EnumLabel;
import cz.drabevex.mvc.enums.EnumLabelBean;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Event;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.ecma.JSObject;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.KPH;
import cz.drabevex.mvc.js.PageViewOperation;
import cz.drabevex.mvc.js.api.ActionButton;
import cz.drabevex.mvc.js.api.Popup;
import cz.drabevex.mvc.js.annotations.NoJavascript;
import cz.drabevex.mvc.js.lib.dwr;
import cz.drabevex.mvc.js.lib.jQuery;

public class PopupUI extends JSObject implements Popup {

	private Element _parent;

	public PageViewOperation page;
	public String confirmDeleteLabel;
	public Element source;
	public boolean deleteColumn = false;
	public boolean searchFilter = true;

	private Element popupDiv;
	private Element textInput;
	private Element popupTableBody;
	private Element noData;

	private int currentRow = -1;
	private Function[] cellFuncs;
	private EnumLabel[] labels;

	private Function initTextInput;
	private Function onTextFocus;

	public Function toggle;
	/** RowCreator: generate actual row data */
	public Function getRowData;
	/** RowCreator: generate delete column  */
	public Function getDeleteColumn;
	protected Function rowCreator;
	protected Function cellCreator;
	/** RowCreator: set labels → remove all rows, generate popup content */
	public Function addLabels;
	/** RowManipulator: select next row (down arrow) */
	public Function nextRow;
	/** RowManipulator: select previous row (up arrow) */
	public Function prevRow;
	/** RowManipulator: select the row under the mouse */
	public Function onMouseOver;
	/** RowManipulator: trigger onAction() handler for the currently selected row */
	public Function enterRow;
	/** RowCreator: onClick → trigger onAction() handler for the clicked row */
	public Function onClickRow;
	/** RowManipulator: called with the typed text and a handler that receives the matching labels */
	public Function onChanged;
	/** RowManipulator: call onChanged() if text is typed  */
	private Function onTextTyped;
	/** RowCreator: delete currently selected row and trigger onDelete() handler */
	public Function onDeleteClicked;

	/** delegated to toggle() */
	public static Function onCloseClicked;

	/** action like entering a row, clicking a row... */
	public Function onAction;
	/** action if onDeleteClicked is processed */
	public Function onDelete;



	public int offset = 15;
	public int offsetTop = 20;
	public int width = 0;
	public int height = 0;
	public String defaultText = "== Zadáním textu začněte vyhledávat ==";
	public String noDataText = "";



	public PopupUI(Element parent, Object options){
		_parent = parent;
		labels = new EnumLabel[0];
		currentRow = -1;
		cellFuncs = new Function[0];


		// options can overwrite actions

		extend(this, options);

		// Row data is always the first cell function; it is bound after the options are merged, so
		// an option can replace it.
		push(cellFuncs, this.getRowData.bind(this));

		// Checked after extend() so an option can turn the delete column on; it then becomes cell
		// 1, which cellCreator marks with the delete-column class.
		if(this.deleteColumn){
			push(cellFuncs, this.getDeleteColumn.bind(this));
		}
	}

	/**
	 * Register popup into popup manager and start real logic.
	 */
	public void show() {

		if(popupDiv == null){
			create();
		}

		// Selection is reset before reloading so arrow keys start again from the first row.
		currentRow = -1;
		if(this.searchFilter){
			textInput.value = "";
		}
		// Loads the unfiltered list with an empty filter; addLabels replaces labels and rows when
		// the handler is called.
		this.onChanged("", this.addLabels.bind(this));

		// Positioning failures are swallowed so the popup still opens, only unaligned.
		try {
			popupDiv.absolutize();
			popupDiv.clonePosition(_parent, new Object(){
				boolean setLeft = true;
				boolean setTop = true;
				boolean setWidth = false;
				boolean setHeight = false;
			});
		}
		catch (Exception ex2) {}

		// width/width is 1 for any nonzero width, so the move is just offset (e.g. 15 px); a zero
		// parent width would divide by zero.
		final int offsetWidth = this.offset != 0 ? _parent.getWidth()/_parent.getWidth()*this.offset : _parent.getWidth();
		// Same pattern: the vertical move equals offsetTop (20 px) unless the parent height is
		// zero.
		final int offsetHeight = _parent.getHeight()/_parent.getHeight()*this.offsetTop;

		// The popup appears moving by the offsets; the default hint text is written when it has.
		popupDiv.show();
		jQuery.Methods.j$(popupDiv).animate(new Object(){
			String left = "+=" + offsetWidth;
			String top = "+=" + offsetHeight;
		}, 200);
		this.initTextInput();

		// Registered after the popup appears; hide() only deregisters, it does not touch the key
		// bindings.
		PopupManager.register(popupDiv, false);

		// Key codes: 38 up, 40 down, 13 enter, 27 escape; escape toggles the popup closed.
		Javascript.mvc.kph.onKey(KPH.UP_ARROW_KEYCODE, this.prevRow.bind(this), true);
		Javascript.mvc.kph.onKey(KPH.DOWN_ARROW_KEYCODE, this.nextRow.bind(this), true);
		Javascript.mvc.kph.onKey(KPH.ENTER_KEYCODE, this.enterRow.bind(this), true);
		Javascript.mvc.kph.onKey(KPH.ESC_KEYCODE, this.toggle.bind(this), false);
	}

	/**
	 * Same as show(); the url is ignored.
	 * @param _url
	 */
	public void showCustom(String _url){
		show();
	}

	private void initTextInput(){
		if(this.searchFilter){
			textInput.value = defaultText;
			textInput.observe("focus", this.onTextFocus.bind(this));
		}
	}

	/**
	 * Clears the hint text on the first focus only, then stops observing so later focus keeps
	 * typed text.
	 */
	private void onTextFocus(){
		textInput.value = "";
		textInput.stopObserving("focus");
	}

	/**
	 * Deregister popup from popup manager.
	 */
	public void hide() {
		PopupManager.deregister(popupDiv);
	}

	/**
	 * Call show if popup is not visible, otherwise call hide.
	 */
	public void toggle() {
		// A never-created popup counts as hidden, so toggle opens it.
		if(popupDiv != null && popupDiv.visible()){
			this.hide();
		}
		else{
			this.show();
		}
	}

	/**
	 * RowCreator: generate actual row data
	 * @param l
	 * @return
	 */
	public String getRowData(EnumLabelBean l){
		return l.labelText;
	}

	/**
	 *
	 * RowCreator: generate delete column
	 * @param l
	 * @return
	 */
	public Element getDeleteColumn(EnumLabelBean l){
		Element nav = (Element)elem("img", new Object(){
			String src;
			{
				src = Icons.icon("/images/ico12x12/remove.gif");
			}
		});
		nav.appendClassName("cursor-pointer");
		// The row's labelValue is passed on to onDeleteClicked and from there to onDelete.
		Event.observe(nav, "click", this.onDeleteClicked.bindAsEventListener(this, nav, l.labelValue));
		return nav;
	}


	private Element rowCreator(dwr.util.RowOptions options){
		Element row = (Element)elem("tr");
		// Zebra class is by row index; selectRow restores it with the same rule when a row is
		// deselected.
		row.appendClassName(options.rowNum % 2 == 0 ? "even" : "odd");

		// labels must still match the rendered rows; addLabels sets both together.
		Event.observe(row, "click", this.onClickRow.bind(this, labels[options.rowNum]));
		Event.observe(row, "mouseover", this.onMouseOver.bindAsEventListener(this, options.rowNum));
		return row;
	}

	private Element cellCreator(dwr.util.RowOptions options){
		Element td = (Element)elem("td");
		// Cell 0 is the text cell; any later cell is treated as the delete column.
		if(options.cellNum>0){
			td.appendClassName("delete-column");
		}
		return td;
	}

	/**
	 * RowCreator: set labels → remove all rows, generate popup content
	 * @param rows
	 */
	public void addLabels(EnumLabel[] rows){
		currentRow = -1;
		labels = rows;

		// Hidden first so a previous "no data" notice disappears when rows arrive.
		if(noData != null) noData.hide();

		dwr.util.removeAllRows(popupTableBody);
		if (labels == null || labels.length == 0){
			debugPrint("no data");

			// The notice element is created once and reused on later empty results.
			if(noData == null){
				debugPrint("create noData elem");

				noData = (Element)elem("p");
				noData.appendClassName("no-data");
				noData.innerHTML = noDataText;
				popupDiv.appendChild(noData);
			}

			noData.show();
		}
		else{
			dwr.util.addRows(popupTableBody, $A(rows), cellFuncs, new Object(){
				Function rowCreator;
				Function cellCreator;
				{
					rowCreator = PopupUI.this.rowCreator.bind(this);
					cellCreator = PopupUI.this.cellCreator.bind(this);
				}
			});
		}
	}

	public void setLabels(EnumLabel[] rows){
		labels = rows;
	}

	public String getTypedText(){
		return textInput.value;
	}

	/**
	 * RowManipulator: select next row
	 */
	public void nextRow(){
		// With nothing selected, down arrow selects row 0 and blurs the filter so typing no longer
		// goes there.
		if(currentRow != -1){
			// Stops at the last rendered row; rows removed by delete shrink this bound.
			if(currentRow < popupTableBody.rows.length-1){
				this.selectRow(currentRow+1);
			}
		}
		else if(labels != null && labels.length != 0){
			if(textInput != null) textInput.blur();
			this.selectRow(0);
		}
	}

	/**
	 * RowManipulator: select previous row
	 */
	public void prevRow(){
		// Up arrow never moves above row 0 and does nothing when no row is selected.
		if(currentRow > 0){
			this.selectRow(currentRow-1);
		}
	}

	/**
	 * RowManipulator: select the row under the mouse
	 * @param event
	 * @param rowNum
	 */
	public void onMouseOver(Event event, int rowNum){
		this.selectRow(rowNum);
	}

	/**
	 * RowManipulator: trigger onAction() handler for the currently selected row
	 */
	public void enterRow(){
		// labels[currentRow] matches the selected row, since deletion rebuilds labels and rows
		// together.
		if(currentRow != -1){
			this.onAction(null, labels[currentRow]);
		}
	}

	public void onClickRow(EnumLabelBean label){
		this.onAction(null, label);
	}

	private void create() {
		popupDiv = (Element)elem("div");
		popupDiv.appendClassName("popup-table");
		popupDiv.hide();

		// Attached to the parent's container so clonePosition places it beside the parent.
		_parent.up(0).appendChild(popupDiv);

		Element divHeader = this.createHeader();
		popupDiv.appendChild(divHeader);

		// Without the search filter textInput stays null; show() and initTextInput check
		// searchFilter before using it.
		if(this.searchFilter){
			Element filtDiv = this.createFilter();
			popupDiv.appendChild(filtDiv);
		}

		Element tableDiv = this.createTableDiv();
		popupDiv.appendChild(tableDiv);

		try {
			popupDiv.clonePosition(_parent, new Object(){
				boolean setLeft = true;
				boolean setTop = true;
				boolean setWidth = false;
				boolean setHeight = false;
			});
		}
		catch (Exception ex2) {}
	}

	private Element createHeader(){
		Element divHeader = (Element)elem("div");
		divHeader.appendClassName("popup-table-header");

		ActionButton anchor = (ActionButton)elem("a", new Object(){
			String href = "#";
		});
		anchor.appendClassName("close-button");
		anchor.executeAction = this.toggle.bind(this);

		Element spanX = (Element)elem("span");
		spanX.innerHTML = "X";
		anchor.appendChild(spanX);
		divHeader.appendChild(anchor);

		return divHeader;
	}

	private Element createFilter(){
		Element filtDiv = (Element)elem("div");
		filtDiv.appendClassName("popup-filter");

		textInput = (Element)elem("input", new Object(){
			String type = "text";
		});
		textInput.onkeyup = this.onTextTyped.bind(this);
		filtDiv.appendChild(textInput);

		return filtDiv;
	}

	private Element createTableDiv(){
		Element tableDiv = (Element)elem("div");
		tableDiv.appendClassName("popup-table-scroll");

		Element table = (Element)elem("table");
		popupTableBody = (Element)elem("tbody");
		popupTableBody.appendClassName("cursor-pointer");

		table.appendChild(popupTableBody);
		tableDiv.appendChild(table);

		return tableDiv;
	}

	/**
	 * private, used internally per select row
	 * @param rowNum
	 */
	private void scrollToRow(int rowNum){

		Element container = popupTableBody.up("div");

		Element element = $(popupTableBody.rows[rowNum]);

		// Uses a y property when present, otherwise offsetTop, as the row's top within the
		// container.
		int tly = exists(element.y) ? element.y : element.offsetTop;
		int bry = tly + element.getHeight();

		int top = container.scrollTop;
		int bottom = container.getHeight() + container.scrollTop;

		// Scrolls with a 10 px margin so the selected row is not flush with the edge.
		if(bry > bottom){
			container.scrollTop = top + (bry - bottom) + 10;
		}
		   if (tly < top) {
		     container.scrollTop = top - (top - tly) - 10;
		   }
	}

	/**
	 * RowManipulator: se/deselectes row according to classnames
	 * @param rowNum
	 */
	private void selectRow(int rowNum){
		// The bounds check skips deselection when the old row was removed or the list was rebuilt.
		if( currentRow >= 0 && currentRow < popupTableBody.rows.length ){
			$(popupTableBody.rows[currentRow]).removeClassName("selected");
			$(popupTableBody.rows[currentRow]).addClassName(currentRow % 2 == 0  ? "even" : "odd");
		}
		currentRow = rowNum;
		$(popupTableBody.rows[currentRow]).removeClassName(currentRow % 2 == 0  ? "even" : "odd");
		$(popupTableBody.rows[currentRow]).addClassName("selected");

		this.scrollToRow(currentRow);
	}

	/**
	 * Empty by default; options supply the search that calls handler with matching labels.
	 */
	public void onChanged(String typedText, Function handler){
	}

	/**
	 * RowManipulator: call onChanged() if text is typed
	 */
	private void onTextTyped(){
		this.onChanged(this.getTypedText(), this.addLabels.bind(this));
	}

	/**
	 * RowManipulator: delete currently selected row and trigger onDelete() handler
	 * @param event
	 * @param nav
	 * @param data
	 */
	public void onDeleteClicked(Event event, Element nav, Object data){
		// The row is removed and onDelete called only after confirmation; the event is stopped
		// either way.
		if(confirm(this.confirmDeleteLabel)){
			Element tr = nav.up("tr");
			EnumLabel[] rest = new EnumLabel[0];
			for(int i = 0; i < popupTableBody.rows.length; i++){
				if($(popupTableBody.rows[i]) != tr){
					push(rest, labels[i]);
				}
			}
			nav.up("tr").remove();
			this.addLabels(rest);
			this.onDelete(event, data);
		}
		try {
			event.stop();
		}
		catch (Exception e) {
		}
	}

	/**
	 * handler delegated to toggle()
	 * @param event
	 * @return
	 */
	public static boolean onCloseClicked(Event event){
		// Static handler: the clicked element must be the close button carrying executeAction (set
		// to toggle).
		if(event != null){
			ActionButton closeBtn = (ActionButton)event.element();
			if(closeBtn != null){
				closeBtn.executeAction(event);
			}
			event.stop();
		}
		return false;
	}

	public void onAction(Event event, Object data){
	}

	/** The Popup interface's form: the handlers take the event first. */
	@NoJavascript
	public void onAction(Object data){
		onAction(null, data);
	}

	public void onDelete(Event event, Object data){
	}

	public void resetReturnValue() {

	}

}
