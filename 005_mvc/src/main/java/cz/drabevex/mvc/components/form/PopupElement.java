/*
 * Selects an EnumLabelBean value through a popup list. A read-only text input shows the label, one
 * icon toggles the PopupUI and an optional icon clears the value. Choosing a row runs onSelect,
 * which fills the input, caches the row in _labels by its labelValue, stores it as the new value
 * and pushes the labelValue to the view property. onClearValue pushes null instead. The cache lets
 * values that carry no labelText still display a label.
 */
package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.components.Options;
import cz.drabevex.mvc.enums.EnumLabelBean;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.Event;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.PageViewOperation;
import cz.drabevex.mvc.js.Popup;

public class PopupElement extends ViewElement {

    private Popup popup = null;
    /**
     * Rows chosen so far, looked up by labelValue when the current value has no label text of its
     * own.
     */
    private EnumLabelBean[] _labels = new EnumLabelBean[0];
    /**
     * Read by createEditUI and set by afterInit from the disableClean option, so it decides the
     * clear icon only if afterInit runs before the UI is built.
     */
    private boolean enableClean = true;

    private Function onSelect;
    private Function onClearValue;
    private Function loadEnumLabels;

    public static PopupElement prototype;

    @Override
    protected void doEnableView (boolean setFocus) {
        $(property).enable();
        // The siblings after the input are the icons appended by createEditUI: the popup toggle
        // and, when enabled, the clear icon.
        $(property).next(0).show();
        if (enableClean) {
            $(property).next(1).show();
        }
        processCallbacks();
    }

    @Override
    protected void doDisableView () {
        $(property).disable();
        $(property).next(0).hide();
        if (enableClean) {
            $(property).next(1).hide();
        }
        processCallbacks();
    }

    @Override
    public void createEditUI () {
        // The popup is built once and reused whenever the edit UI is rebuilt. Its onAction is
        // onSelect, and its onChanged fetches labels filtered by typed text through
        // loadEnumLabels.
        if (popup == null) {
            popup = new PopupUI(this, new Object() {
                Element source = PopupElement.this;
                String contextPath = view.getContextPath();
                String versionSuffix = view.getJsVersion();
                Function onAction = onSelect.bind(this);
                Function onChanged = loadEnumLabels.bind(this);
                PageViewOperation page = view;
            });
        }

        Element inputElt = (Element)elem(
                "input", new Object() { String type = "text"; String id = property; });
        // The value changes only through the popup selection or the clear icon, never by typing.
        inputElt.readOnly = true;
        inputElt.appendClassName("readonly");
        setAttr(inputElt, "size", null);
        setAttr(inputElt, "title", null);
        appendChild(inputElt);

        Element popupElt = (Element)elem("img", new Object() {
            String src = view.icon("/images/ico12x12/popup.gif");
            String alt = "";
        });
        popupElt.appendClassName("cursor-pointer");
        Event.observe(popupElt, "click", Popup.toggle.bindAsEventListener(popup));
        appendChild(popupElt);

        if (enableClean) {
            Element cleanElt = (Element)elem("img", new Object() {
                String src = view.icon("/images/ico12x12/clean.gif");
                String alt = "";
            });
            Event.observe(cleanElt, "click", onClearValue.bind(this));
            cleanElt.appendClassName("cursor-pointer");
            appendChild(cleanElt);
        }
        // Fills the freshly created input with the current label.
        this.setFormValue();
    }

    @Override
    protected Object safeValue (Object val) {
        return val;
    }

    @Override
    public void setViewValue () {
        if (this._value != null) {
            String labelText = ((EnumLabelBean)_value).labelText;
            // A null or empty label triggers the cache lookup here; with no cached row the
            // value's own label text is shown as is.
            if ((labelText == null) || (labelText == "")) {
                EnumLabelBean label = (EnumLabelBean)get(
                        _labels, ((EnumLabelBean)_value).labelValue);
                if (label != null) {
                    labelText = label.labelText;
                }
            }
            setValueContent(labelText);
        } else {
            setEmptyValue();
        }
    }

    @Override
    public void setFormValue () {
        if (this._value != null) {
            String labelText = ((EnumLabelBean)_value).labelText;
            // Here a null label also triggers the lookup; with nothing cached the field gets
            // whatever label text the value carried.
            if ((labelText == null) || (labelText == "")) {
                EnumLabelBean label = (EnumLabelBean)get(
                        _labels, ((EnumLabelBean)_value).labelValue);
                if (label != null) {
                    labelText = label.labelText;
                }
            }
            Javascript.dwr.util.setValue(property, labelText);
        } else {
            Javascript.dwr.util.setValue(property, "");
        }
    }

    private void onSelect (Event event, EnumLabelBean row) {
        debugPrint("popup.onSelect: clicked");
        if (row != null) {
            Javascript.dwr.util.setValue(property, row.labelText);
            put(this._labels, row.labelValue, row);
            this.setNewValue(row);
            view.setProperty(property, row.labelValue, null);
            processCallbacks();
        }
        // The popup closes even when row is null, which leaves the value unchanged.
        popup.hide();
    }

    @Override
    public void bindChangeListener () {
        // do nothing
    }

    private void onClearValue () {
        clearValue();
        view.setProperty(property, null, null);
        processCallbacks();
    }

    private void loadEnumLabels (String typedText, Function handler) {
        view.getFilteredEnumLabels(property, typedText, handler);
    }

    @Override
    public String getSimpleValue () {
        if (this._value != null) {
            // The simple value is the labelValue key, not the displayed label; with no value it is
            // "".
            return ((EnumLabelBean)_value).labelValue;
        } else {
            return "";
        }
    }

    @Override
    protected void afterInit (Object opt) {
        this.enableClean = !Options.hasOptionEnabled(opt, "disableClean", false);
    }

    @Override
    public String tagName () {
        return "popup";
    }

}
