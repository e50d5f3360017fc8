/*
 * In-page drop-down list shown beside a parent element: a div holding a close header, an optional
 * filter box and a table of EnumLabel rows. show builds the div on first use, asks onChanged for
 * rows with an empty filter, positions and animates the div, registers it with PopupManager and
 * binds the arrow, Enter and Escape keys. Rows arrive through addLabels, which rebuilds the table
 * body with dwr.util.addRows using cellFuncs. currentRow indexes both the table rows and labels,
 * and keyboard, mouse-over and clicks move or act on it. onChanged, onAction and onDelete are
 * empty hooks meant to be replaced through the constructor options.
 */
package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.components.PopupManager;
import cz.drabevex.mvc.enums.EnumLabel;
import cz.drabevex.mvc.enums.EnumLabelBean;
import cz.drabevex.mvc.js.CloseButton;
import cz.drabevex.mvc.js.Effect;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.Event;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.JSObject;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.PageViewOperation;
import cz.drabevex.mvc.js.Popup;

public class PopupUI extends JSObject implements Popup {
	private Element _parent;

	/**
	 * Indicates scroll for xxx pixels right when showing the div overlapping the actual element.
	 */
	public int offset = 15;
	/**
	 * Vertical distance of the move effect in show, alongside offset.
	 */
	public int offsetTop = 20;
	
	/**
	 * Set optional width.
	 */
	public int width = 0;
	
	/**
	 * Set optional height.
	 */
	public int height = 0;
	
	/**
	 * Prompt placed in the filter box once the show animation ends; cleared on the first focus.
	 */
	public String defaultText = "== Zadáním textu začněte vyhledávat ==";
	/**
	 * Text of the paragraph shown when addLabels receives no rows.
	 */
	public String noDataText = "";
	
	public PageViewOperation page;
	public String confirmDeleteLabel;
	
	/**
	 * Created by create on the first show and reused afterwards; toggle treats null as hidden.
	 */
	private Element popupDiv;
	public Element source;
	private Element textInput;
	private Element popupTableBody;
	private Element noData;
	
	/**
	 * Adds a second cell with a remove icon to each row. It is read only in the constructor, so it
	 * must come in the options.
	 */
	public boolean deleteColumn = false;
	/**
	 * When false, no filter input is created and textInput stays null.
	 */
	public boolean searchFilter = true;
	
	/**
	 * Index of the highlighted row in both popupTableBody.rows and labels; -1 means no row is
	 * highlighted.
	 */
	private int currentRow = -1;

	/**
	 * One function per table cell, given to dwr.util.addRows; their order sets the column order.
	 */
	private Function[] cellFuncs;
	private EnumLabel[] labels;

	private Function initTextInput;
	private Function onTextFocus;

	public Function toggle;
	public Function getRowData;
	public Function getDeleteColumn;
	
	private Function rowCreator;
	private Function cellCreator;
	
	public Function addLabels;
	public Function nextRow;
	public Function prevRow;
	public Function onMouseOver;
	public Function enterRow;
	public Function onClickRow;
	public Function onChanged;
	private Function onTextTyped;
	public Function onDeleteClicked;
	public static Function onCloseClicked;
	public Function onAction;
	public Function onDelete;
	
	public PopupUI(Element parent, Object options) {
		this._parent = parent;
		this.labels = new EnumLabel[0];
		this.currentRow = -1;

		this.cellFuncs = new Function[0];
		// Option fields overwrite the defaults above, including any of the hook functions.
		extend(this, options);
		
		// getRowData is bound after the options are applied, so the options may supply another
		// one for the first cell.
		push(this.cellFuncs, this.getRowData.bind(this));
		
		// The delete column comes after the text column, so it is cell 1 and gets the
		// delete-column class in cellCreator.
		if (this.deleteColumn) {
			this.push(this.cellFuncs, this.getDeleteColumn.bind(this));
		}
	}

	public void show() {
		if (popupDiv == null) {
			create();
		}
		// The highlight and filter text are reset on each show.
		currentRow = -1;
		if (searchFilter) {
			textInput.value = "";
		}
		// Requests rows for an empty filter; onChanged is expected to call the bound addLabels
		// when the data is ready.
		onChanged("", addLabels.bind(this));
		
		// Positioning failures are ignored so the popup still opens.
		try {
			popupDiv.absolutize();
			popupDiv.clonePosition(_parent, new Object() {
				boolean	setLeft = true,
						setTop = true,
						setWidth = false,
						setHeight = false;
			});
		} catch (Exception e) {
		}
		
		int offsetWidth = offset != 0 ? (_parent.getWidth() / _parent.getWidth()) * offset : _parent.getWidth();
		int offsetHeight = (_parent.getHeight() / _parent.getHeight()) * offsetTop;
		// The filter prompt is set only after the animation finishes.
		Function _afterFinish = initTextInput.bind(this);
	
		// The fade-in and the relative move run together over 0.2 seconds.
		new Effect.Parallel(new Effect.Base[] {
			new Effect.Appear(popupDiv, new Object() {
				boolean sync = true;
			}), 
			new Effect.Move(popupDiv, new Object() {
				boolean sync = true;
				int x = offsetWidth;
				int y = offsetHeight;
				String mode = "relative";
			})
		}, new Object() {
			double duration = 0.2;
			Function afterFinish = _afterFinish;
		});

		PopupManager.register(popupDiv, false);
		
		// key codes: arrow up, arrow down, enter, escape
		Javascript.mvc.kph.onKey(38, prevRow.bind(this), true);
		Javascript.mvc.kph.onKey(40, nextRow.bind(this), true);
		Javascript.mvc.kph.onKey(13, enterRow.bind(this), true);
		// Escape goes through toggle, which hides the open popup.
		Javascript.mvc.kph.onKey(27, toggle.bind(this), false);
	}
	
	/**
	 * Puts the prompt in the box. On the first focus, onTextFocus clears it and stops observing
	 * focus, so later focuses keep the typed text.
	 */
	private void initTextInput() {
		if (searchFilter) {
			textInput.value = defaultText;
			textInput.observe("focus", onTextFocus.bind(this));
		}
	}
	
	private void onTextFocus() {
		textInput.value = "";
		textInput.stopObserving("focus");
	}
	
	/**
	 * The div is only deregistered, not removed, so the next show reuses it.
	 */
	public void hide() {
		PopupManager.deregister(popupDiv);
	}

	public void toggle() {
		// Shows the popup when the div does not exist yet or is not visible.
		if (popupDiv != null && popupDiv.visible()) {
			hide();
		} else {
			show();
		}
	}
	
	/**
	 * Should be overriden to define template for row data.
	 */
	public String getRowData(EnumLabelBean l) {
		return l.labelText;
	}
	
	public Element getDeleteColumn(EnumLabelBean l) {
		Element nav = (Element) elem("img", new Object() {
			String src = page.icon("/images/ico12x12/remove.gif");
		});
		nav.appendClassName("cursor-pointer");
		// The click handler gets the icon element and the row's labelValue after the event.
		Event.observe(nav, "click", onDeleteClicked.bindAsEventListener(this, nav, l.labelValue));
		
		return nav;
	}
	
	private Element rowCreator(Javascript.dwr.util.RowOptions options) {
		Element row = (Element) elem("tr");
		// Rows alternate even and odd by number, with row 0 even; selectRow restores these
		// classes.
		row.appendClassName(((options.rowNum.intValue() % 2) == 0) ? "even" : "odd");
		// labels must already hold the new rows here, which addLabels sets before calling addRows.
		Event.observe(row, "click", onClickRow.bind(this, labels[options.rowNum.intValue()]));
		Event.observe(row, "mouseover", onMouseOver.bindAsEventListener(this, options.rowNum));
		return row;
	}
	
	private Element cellCreator(Javascript.dwr.util.RowOptions options) {
		Element td = (Element) elem("td");
		// Every cell after the first is styled as the delete column.
		if (options.cellNum.intValue() > 0) {
			td.appendClassName("delete-column");
		}
		return td;
	}
		
	/**
	 * Replaces labels and rebuilds the table body. The highlight is cleared because old indices no
	 * longer apply. A null or empty array shows the no-data paragraph, which is created once and
	 * reused.
	 */
	public void addLabels(final EnumLabel[] rows)	{
		currentRow = -1;
		labels = rows;
		if (noData != null) {
			noData.hide();
		}
		
		Javascript.dwr.util.removeAllRows(popupTableBody);
		
		if (labels == null || labels.length == 0) {
			debugPrint("no data");
			if (noData == null) {
				debugPrint("create noData elem");
				noData = (Element) elem("p");
				noData.appendClassName("no-data");
				noData.innerHTML = noDataText;
				popupDiv.appendChild(noData);
			}
			noData.show();
		} else {
			Javascript.dwr.util.addRows(popupTableBody, $A(rows), cellFuncs, new Object() {
				Function rowCreator = PopupUI.this.rowCreator.bind(this);
				Function cellCreator = PopupUI.this.cellCreator.bind(this);
			});
		}
	}
	
	public void setLabels(EnumLabel[] rows) {
		labels = rows;
	}

	public String getTypedText()	{
		return textInput.value;
	}

	/**
	 * With no highlight, Down blurs the filter and highlights row 0; otherwise it moves down one
	 * row and stops at the last.
	 */
	public void nextRow() {
		if (currentRow != -1) {
			if (currentRow < popupTableBody.rows.length - 1) {
				selectRow(currentRow + 1);
			}
		} else if (labels != null && labels.length != 0) {
			if (textInput != null) {
				textInput.blur();
			}
			selectRow(0);
		}
	}
	
	public void prevRow() {
		// Up stops at row 0 and never returns to the unselected state.
		if (currentRow > 0) {
			selectRow(currentRow - 1);
		}
	}
	
	public void onMouseOver(Event event, int rowNum) {
		selectRow(rowNum);
	}
	
	public void enterRow() {
		// Enter acts on the highlighted row and does nothing when none is highlighted.
		if (currentRow != -1) {
			onAction(null, labels[currentRow]);
		}
	}
	
	public void onClickRow(EnumLabelBean label) {
		onAction(null, label);
	}
	
	private void create() {
		popupDiv = (Element) elem("div");
		popupDiv.appendClassName("popup-table");
		popupDiv.hide();
		// The div is added to the parent's enclosing element so it can be positioned over the
		// parent.
		_parent.up(0).appendChild(popupDiv);
		
		Element divHeader = createHeader();
		popupDiv.appendChild(divHeader);
		
		if (searchFilter) {
			Element filtDiv = createFilter();
			popupDiv.appendChild(filtDiv);
		}
		
		Element tableDiv = createTableDiv();
		popupDiv.appendChild(tableDiv);
		
		try {
			popupDiv.clonePosition(_parent, new Object() {
				boolean	setLeft  = true,
						setTop   = true,
						setWidth = false,
						setHeight = false;
			});
		} catch (Exception e) {
		}
	}

	private Element createHeader() {
		Element divHeader = (Element) elem("div");
		divHeader.appendClassName("popup-table-header");

		CloseButton anchor = (CloseButton) elem("a", new Object() {
			String href = "#";
		});
		anchor.appendClassName("close-button");
		// While the popup is open, the close link's toggle hides it.
		anchor.onCloseAction = toggle.bind(this);
		Element spanX = (Element) elem("span");
		spanX.innerHTML = "X";
		anchor.appendChild(spanX);
		divHeader.appendChild(anchor);
		return divHeader;
	}

	private Element createFilter() {
		Element filtDiv = (Element) elem("div");
		filtDiv.appendClassName("popup-filter");
		textInput = (Element) elem("input", new Object() {
			String type = "text";
		});
		// Every key release re-queries onChanged with the current text.
		textInput.onkeyup = onTextTyped.bind(this);
		filtDiv.appendChild(textInput);
		return filtDiv;
	}

	private Element createTableDiv() {
		Element tableDiv = (Element) elem("div");
		tableDiv.appendClassName("popup-table-scroll");
		Element table = (Element) elem("table");
		
		popupTableBody = (Element) elem("tbody");
		popupTableBody.appendClassName("cursor-pointer");
		table.appendChild(popupTableBody);
		tableDiv.appendChild(table);
		return tableDiv;
	}
	
	/**
	 * Scrolls the container just enough to show the row, plus a 10 px margin. Example: a container
	 * 200 high at scrollTop 0 and a row spanning 190 to 215 give bry 215 > bottom 200, so
	 * scrollTop becomes 0 + 15 + 10 = 25.
	 */
	private void scrollToRow(int rowNum) {
		Element container = popupTableBody.up("div");
		Element element = $(popupTableBody.rows[rowNum]);
		
		int tly = exists(element.y) ? element.y : element.offsetTop;
		int bry = tly + element.getHeight();
		
		int top = container.scrollTop;
		int bottom = container.getHeight() + container.scrollTop;
		
		if (bry > bottom) {
			container.scrollTop = top + (bry - bottom) + 10;
		}
		if (tly < top) {
			// top - (top - tly) - 10 equals tly - 10, placing the row 10 px below the top edge.
			container.scrollTop = top - (top - tly) - 10;
		}
	}

	/**
	 * rowNum must be a valid row index. The old row is restored only when it is still in range,
	 * since the rows may have been rebuilt.
	 */
	private void selectRow(int rowNum) {
		if(currentRow >= 0 && currentRow < popupTableBody.rows.length) {
			$(popupTableBody.rows[currentRow]).removeClassName("selected");
			$(popupTableBody.rows[currentRow]).addClassName((currentRow % 2 == 0)?"even":"odd");
		}
		currentRow = rowNum;

		$(popupTableBody.rows[currentRow]).removeClassName((currentRow % 2 == 0)?"even":"odd");
		$(popupTableBody.rows[currentRow]).addClassName("selected");
		scrollToRow(currentRow);
	}
	
	/**
	 * @param typedText text typed into the filter
	 * @param handler Callback function to call when labels are ready.
	 */
	public void onChanged(String typedText, Function handler) {
	}
	
	private void onTextTyped() {
		onChanged(getTypedText(), addLabels.bind(this));
	}
	
	public void onDeleteClicked(Event event, Element nav, Object data) {
		// Nothing is removed unless the user confirms.
		if (confirm(confirmDeleteLabel)) {
			// The row's entry is dropped from labels and the rows are rebuilt, so row indices stay
			// in step with labels.
			Element row = nav.up("tr");
			int rowNum = -1;
			for (int i = 0; i < popupTableBody.rows.length; i++) {
				if ($(popupTableBody.rows[i]) == row) {
					rowNum = i;
				}
			}
			if (rowNum >= 0 && labels != null) {
				EnumLabel[] rest = new EnumLabel[0];
				for (int i = 0; i < labels.length; i++) {
					if (i != rowNum) {
						push(rest, labels[i]);
					}
				}
				addLabels(rest);
			} else {
				// When the row is not found, or labels is null, only the DOM row is removed.
				row.remove();
			}
			onDelete(event, data);
		}
		try {
			// The event is stopped either way, so the click does not reach the row's own click
			// handler and select it.
			event.stop();
		} catch (Exception ex) {
		}
	}

	/**
	 * Used to hide the dropdown, should be called by some action of the form/sub-component
	 */
	public static boolean onCloseClicked(Event event) {
		// A null event is ignored; otherwise the clicked CloseButton's onCloseAction runs and the
		// event is stopped.
		if (event != null) {
			CloseButton closeBtn = ((CloseButton) event.element());
			if (closeBtn != null) {
				closeBtn.onCloseAction();
			}
			event.stop();
		}
		return false;
	}

	/**
	 * enterRow and onClickRow call this with a null event and the chosen EnumLabelBean.
	 */
	public void onAction(Event event, Object data) {
	}

	public void onDelete(Event event, Object data) {
	}

	/**
	 * Nothing is held here, so there is nothing to reset.
	 */
	public void resetReturnValue() {
	}

}
