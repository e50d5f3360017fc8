/*
 * Builds and runs a popup that sits beside a parent element, with a search box above a scrolling
 * table of labels. The DOM is built once, on the first show. Each show clears the search, calls
 * onChanged with empty text and addLabels as the callback, animates the popup in and binds the up,
 * down, return and escape keys. Typing calls onChanged in the same way, and addLabels refills the
 * table. currentRow and labels track the selected row, so a click or return can pass its label to
 * onAction. onChanged and onAction have empty bodies here.
 */
package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.components.PopupManager;
import cz.drabevex.mvc.enums.EnumLabel;
import cz.drabevex.mvc.enums.EnumLabelBean;
import cz.drabevex.mvc.js.Effect;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.Event;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.JSObject;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.Popup;
import cz.drabevex.mvc.js.Position;

public class PopupEntries extends JSObject implements Popup{
    private Element _parent;

    //DOM Elements
    private Element popupDiv;   //vstupni bod do struktury tabulky
    private Element textInput;  //input box
    private Element popupTableBody; //table
    /**
     * When this is nonzero, show uses it as the sideways shift in place of the parent's width.
     */
    public int offset = 0; 		//posun divu vuci rodiči

    public int width = 0;		//šířka tabulky
    public int height = 0;		//výška tabulky
    /**
     * -1 means no row is selected. nextRow, enterRow and selectRow all depend on this.
     */
    private int currentRow = -1; //cislo radku, kde se nachazi kurzor
    /**
     * One cell function per table column, passed to addRows. The constructor puts in only
     * getRowData, so each row shows one cell with the label text.
     */
    private Function[] cellFuncs; //bunky v radku
    /**
     * Indexed by row number in rowCreator and enterRow, so it must line up with the rows in the
     * table.
     */
    private EnumLabel[] labels; //vsechny labely ktere se aktualne zobrazuji v tabulce
    public Element source;
    private Function initTextInput;
    private Function onTextFocus;
    public Function toggle;
    public Function getRowData;
    private Function rowCreator;
    public Function addLabels;
    public Function nextRow;
    public Function prevRow;
    public Function onMouseOver;
    public Function enterRow;
    /**
     * called when textBox has changed
     */
    public Function onChanged;
    private Function onTextTyped;
    public Function onAction;

    public PopupEntries(Element parent, Object options) {
        this._parent = parent;
        labels = new EnumLabel[0]; //zatim zadne label nejsou vypsany
        currentRow = -1;
        cellFuncs = new Function[0];
        JSObject.extend(this, options);
        // The cell function is bound after the options are applied, so they may replace it.
        push(cellFuncs, getRowData.bind(this));
    }

    /**
     * Resets the selection and search on every show, so the list always starts unfiltered.
     */
    public void show() {
        if (this.popupDiv == null) {
            create();
        }

        currentRow = -1;
        textInput.value = "";   //smaze vyhledávací box
        onChanged("", addLabels.bind(this));    //zresetuj vyhledavani

        try{
            //pozicuj popup kontrol relativne k parentu _parent
            Position.clone(this._parent, this.popupDiv, new Object() {
                boolean setLeft = true;
                boolean setTop = true;
                boolean setWidth = false;
                boolean setHeight = false;
            });
        } catch (Exception x) {
            //No op
        }

        // With offset 0 and a parent 200 wide, the shift is 200, and Move below goes 215 right.
        // With offset 30 it is (200/200)*30 = 30, so the move is 45.
        int offsetWidth = (offset != 0) ? (this._parent.getWidth() / this._parent.getWidth()) * offset : this._parent.getWidth();
        Function _afterFinish = initTextInput.bind(this);

        // BlindDown and Move run together for 0.4 s. The hint text is put in only after they
        // finish.
        new Effect.Parallel(new Effect.Base[]{new Effect.BlindDown(this.popupDiv, new Object() {
            boolean sync = true;
        }), new Effect.Move(this.popupDiv, new Object() {
            boolean sync = true;
            int x = offsetWidth + 15;
            int y = -15;
            String mode = "relative";
        })}, new Object() {

            double duration = 0.4;
            Function afterFinish = _afterFinish;
        });



        PopupManager.register(this.popupDiv, false);

        //key codes: 38 = up, 40 = down, 13 = return, 27 = escape
        Javascript.mvc.kph.onKey(38, this.prevRow.bind(this), true);
        Javascript.mvc.kph.onKey(40, this.nextRow.bind(this), true);
        Javascript.mvc.kph.onKey(13, this.enterRow.bind(this), true);

        Javascript.mvc.kph.onKey(27, this.toggle.bind(this), false);
    }

    /**
     * The hint stays until the first focus. onTextFocus then clears it and removes itself, so a
     * later focus does not wipe text the user typed.
     */
    private void initTextInput() {
        textInput.value = "== Zadáním textu začněte vyhledávat ==";
        textInput.onfocus = this.onTextFocus.bind(this);
    }

    private void onTextFocus() {
        textInput.value = "";
        textInput.onfocus = null;
    }

    public void hide() {
        PopupManager.deregister(this.popupDiv);
    }

    /**
     * A null popupDiv means the popup was never built, so show runs and creates it.
     */
    public void toggle() {
        if (this.popupDiv != null && this.popupDiv.visible()) {
            hide();
        } else {
            show();
        }
    }

    public String getRowData(EnumLabelBean label) {
        return label.labelText;
    }

    /**
     * Row 0 is "even" and row 1 is "odd". The click handler gets source as this and the label at
     * the same index, so labels must be set before the rows are built.
     */
    private Element rowCreator(Javascript.dwr.util.RowOptions options) {
        Element row = (Element) elem("tr");
        row.addClassName((options.rowNum % 2 == 0) ? "even" : "odd");
        Event.observe(row, "click", this.onAction.bindAsEventListener(source, labels[options.rowNum]));
        Event.observe(row, "mouseover", this.onMouseOver.bindAsEventListener(this, options.rowNum));
        return row;
    }

    /**
     * Clears the selection and stores the rows before adding them, because rowCreator reads
     * labels[rowNum] while the rows are built.
     */
    public void addLabels(EnumLabel[] rows) {
        currentRow = -1;
        labels = rows;
        Javascript.dwr.util.removeAllRows(this.popupTableBody);

        Javascript.dwr.util.addRows(this.popupTableBody, $A(rows), cellFuncs, new Object() {

            Function rowCreator = PopupEntries.this.rowCreator.bind(PopupEntries.this);
        });
    }

    /**
     * Only replaces the array. The table is not redrawn, so the rows can stop matching labels.
     */
    public void setLabels(EnumLabel[] rows){
      this.labels = rows;
    }

    public String getTypedText() {
        return textInput.value;
    }

    
    /**
     * The first press with nothing selected takes focus off the search box and selects row 0.
     * Later presses stop at the last row.
     */
    public void nextRow() {
        //next even if popup table is not visible
        if (currentRow != -1) {
            if (currentRow < popupTableBody.rows.length - 1) {
                selectRow(currentRow + 1);
            }
        } else if (labels != null && labels.length != 0) {
            textInput.blur();
            selectRow(0);
        }
    }
    
        /**
         * Stops at row 0. With no selection (-1) it does nothing.
         */
        public void prevRow() {
        if (currentRow > 0) {
            selectRow(currentRow - 1);
        }
    }


    public void onMouseOver(Event event,int rowNum) {
        selectRow(rowNum);
    }

    /**
     * Passes a null event, unlike a click, and only when a row is selected.
     */
    public void enterRow() {
        if (currentRow != -1) {
            onAction(null, labels[currentRow]);
        }
    }


    /**
     * The div starts hidden so that BlindDown can reveal it. It is added to the parent's ancestor
     * from up(0), not to the parent itself. Then the header, filter and table are added in that
     * order.
     */
    private void create() {
        popupDiv = (Element) elem("div");
        popupDiv.addClassName("popup-table");
        popupDiv.hide();    //hide default
        this._parent.up(0).appendChild(popupDiv);

        //Popup header
        Element divHeader = createHeader();
        popupDiv.appendChild(divHeader);

        //fixed top pane for filter
        Element filtDiv = createFilter();
        popupDiv.appendChild(filtDiv);

        //div in which the data table lives
        Element tableDiv = createTableDiv();

        popupDiv.appendChild(tableDiv);
    }

    //Popup header
    private Element createHeader() {
        //nadpis tabulky
        Element divHeader = (Element) elem("div");
        divHeader.addClassName("popup-table-header");
        Element anchor = (Element) elem("a", new Object() {
            //Popup header close button.
            String href = "#";
        });
        anchor.addClassName("close-button");
        Event.observe(anchor, "click", this.toggle.bind(this));
        divHeader.appendChild(anchor);
        Element spanX = (Element) elem("span");
        spanX.innerHTML = "X";
        anchor.appendChild(spanX);
        return divHeader;
    }

    //filter textu
    private Element createFilter() {
        Element filtDiv = (Element) elem("div");
        filtDiv.addClassName("popup-filter");
        //div.popup-filter > input
        textInput = (Element) elem("input", new Object() {
            //Text field inside popup, appears at the top as a search box.
            String type = "text";
        });
        textInput.onkeyup = this.onTextTyped.bind(this);
        filtDiv.appendChild(textInput);
        return filtDiv;
    }

    //datova tabulka
    private Element createTableDiv() {
        Element tableDiv = (Element) elem("div");
        tableDiv.addClassName("popup-table-scroll");
        //div.popup-table-scroll > table > tbody
        Element table = (Element) elem("table");
        debugPrint("create popupTableBody");
        popupTableBody = (Element) elem("tbody");
        popupTableBody.addClassName("pointer");
        table.appendChild(popupTableBody);
        tableDiv.appendChild(table);
        return tableDiv;
    }

    //Calculates screen position of the focused row, and positions the scroll pane accordingly
    private void scrollToRow(int rowNum) {
        //Variable names explain themselves for the most part:
        //'bry' is the bottom y of the row
        //'tly' is the top y of the row
        //'top' is the pane's scrollTop

        Element container = popupTableBody.up("div");
        Element element = $(popupTableBody.rows[rowNum]);

        //Calculate Y coords of the row in respect to the viewport
        // - scrollTop accounted for
        int tly = exists(element.y) ? element.y : element.offsetTop;
        int bry = tly + element.getHeight();
        int top = container.scrollTop;
        int bottom = container.getHeight() + container.scrollTop;

        //Scroll pane down the length of the spanning rectangle.
        if (bry > bottom) {
            container.scrollTop = top + (bry - bottom) + 10;
        }

        //Scroll pane up the length of the spanning rectangle.
        if (tly < top) {
            container.scrollTop = top - (top - tly) - 10;
        }
    }

    /**
     * Puts the stripe class back on the old row, then swaps the new row's stripe class for
     * "selected". Only the old index is range-checked. Callers must pass a row that exists.
     */
    private void selectRow(int rowNum) {
        if (currentRow >= 0 && currentRow < popupTableBody.rows.length) {
            $(popupTableBody.rows[currentRow]).removeClassName("selected");
            $(popupTableBody.rows[currentRow]).addClassName((currentRow % 2 == 0) ? "even" : "odd");
        }
        currentRow = rowNum;
        $(popupTableBody.rows[currentRow]).removeClassName(
          (currentRow % 2 == 0) ? "even" : "odd");
        $(popupTableBody.rows[currentRow]).addClassName("selected");
        scrollToRow(currentRow);
    }

    
    /**
     * called when textbox has changed
     * @param typedText
     * @param handler 
     */
    public void onChanged(String typedText, Function handler){
    }

    /**
     * Runs on every keyup, arrow keys included, and sends the whole current text.
     */
    private void onTextTyped() {
        debugPrint("onTextTyped: "+getTypedText());
        onChanged(getTypedText(), addLabels.bind(this));
    }

    /**
     * called when a row has been clicked
     * @param event
     * @param data
     */
    public void onAction(Event event, Object data){
    }

    public void resetReturnValue() {
    }
}
