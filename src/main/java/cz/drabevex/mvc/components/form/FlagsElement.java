/*
 * Lets the user pick several enum labels as checkboxes and keeps the value as a comma-separated
 * list of label values. safeValue turns an incoming value into per-label flags in _flags, keyed by
 * labelValue. formattedValue builds the string back from those flags in label-list order.
 * changeValue toggles one flag, rebuilds the value and sends it to the view. hasLabelValue reads
 * the flags for both checking the boxes and building the string.
 */
package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.components.Options;
import cz.drabevex.mvc.enums.EnumLabelBean;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.ViewElementInput;

public class FlagsElement extends RadioElement {

    /**
     * Příznaky zaškrtnutí podle hodnoty položky číselníku.
     */
    public Boolean[] _flags = null;

    @Override
    public String getSimpleValue() {
        return this.formattedValue();
    }


    /**
     * Naplní příznaky podle hodnot oddělených čárkou.
     */
    @Override
    protected Object safeValue(Object val) {
        // Flags are cleared first, so with no labels or a null value every lookup finds no flag.
        this._flags = new Boolean[] {};
        if (this._labelList == null || this._labelList.length == 0 || val == null) { return val; }
        String[] values = ((String) val).split(",");
        for (int i = 0; i < _labelList.length; i++) {
            EnumLabelBean label = this._labelList[i];
            boolean found = false;
            for (int j = 0; j < values.length; j++) {
                if (values[j] == label.labelValue) {
                    found = true;
                    break;
                }
            }
            this.put(this._flags, label.labelValue, found);
        }
        return val;
    }


    @Override
    public void createEditUI() {
        // No labels means no checkboxes. With the "vertical" option each checkbox gets its own
        // line.
        if (this._labelList == null || this._labelList.length == 0) { return; }
        boolean vertical = Options.hasOptionEnabled(this._options, "vertical", false);
        for (int i = 0; i < this._labelList.length; i++) {
            final EnumLabelBean label = this._labelList[i];
            final Element labelElt = (Element) this.elem("label");
            final ViewElementInput inputElt = (ViewElementInput) this.elem("input", new Object() {
                // The id joins the property and the label value, so each checkbox id is unique
                // within the property.
                String id = property + "." + label.labelValue;
                String name = property;
                String type = "checkbox";
                String value = label.labelValue;
                Object viewValue = label;
            });
            inputElt.appendClassName("align-middle");
            inputElt.appendClassName("no-border");
            inputElt.appendClassName("change-view");
            labelElt.appendChild(inputElt);
            labelElt.appendChild(document.createTextNode(label.labelText));
            this.appendChild(labelElt);
            if (vertical) {
                this.appendChild(this.elem("br"));
            }
            if (this.hasLabelValue(label)) {
                inputElt.checked = true;
            }
        }
    }


    @Override
    public void bindChangeListener() {
    }


    @Override
    protected boolean hasLabelValue(EnumLabelBean label) {
        if (label == null) { return false; }
        // A label with no flag entry, or a null label, counts as not checked.
        return (Boolean) this.get(this._flags, label.labelValue);
    }


    @Override
    public boolean hasChanged() {
        // Always reports a change.
        return true;
    }


    @Override
    public String formattedValue() {
        String result = "";
        // The order follows the label list, not the input: with labels A, B, C and flags A and C
        // set, the result is "A,C".
        for (int i = 0; i < this._labelList.length; i++) {
            EnumLabelBean label = this._labelList[i];
            if (this.hasLabelValue(label)) {
                if (result != "") {
                    result += ",";
                }
                result += label.labelValue;
            }
        }
        return result;
    }


    @Override
    public boolean changeValue(EnumLabelBean label) {
        // Toggles only when render is 1. Otherwise nothing happens, but true is still returned.
        if (this.render == 1) {
            if (this.hasLabelValue(label)) {
                this.put(this._flags, label.labelValue, false);
            } else {
                this.put(this._flags, label.labelValue, true);
            }
            this.setNewValue(this.formattedValue());
            this.setFormValue();
            this.view.setProperty(this.getRealProperty(), this._value, null);
            this.processCallbacks();
        }
        return true;
    }


    /**
     * Metoda pro vyhledavani shody hodnot.
     */
    @Override
    public boolean matchValue(String value) {
        String simpleValue = this.getSimpleValue();
        // An empty simple value matched against an empty search value counts as a match.
        if ((simpleValue != null && simpleValue != "") || (value != null && value != "")) {
            String[] values = simpleValue.split(",");
            for (int i = 0; i < values.length; i++) {
                if (values[i] == value) { return true; }
            }
            return false;
        }
        return true;
    }


    @Override
    public String tagName() {
        return "flags";
    }
}
