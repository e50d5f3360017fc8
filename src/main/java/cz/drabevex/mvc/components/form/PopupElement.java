/*
 * Picks an enum value through a read-only text input that shows the selected label, an image that
 * toggles a PopupUI list, and an optional clean image. The popup is built once in createEditUI,
 * with onSelect as its action and loadEnumLabels as its data source, so the rows come from
 * view.getFilteredEnumLabels when it opens and as the user types. Choosing a row caches it in
 * _labels under its labelValue, stores it as the value, and sends labelValue to the view property.
 * When a value has no label text, setViewValue and setFormValue look the text up in that cache.
 * afterInit decides whether the clean image exists.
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
    /** properties * */
        private Popup popup;
        private boolean enableClean;    
    /** callbacks * */
        protected Function onSelect;
        protected Function onClearValue;
        protected Function loadEnumLabels; 

    /** obsah prvku */
        private EnumLabelBean _labels[];

    public PopupElement() {
        popup = null;
        _labels = new EnumLabelBean[0];
        enableClean = true;
    }

    /**
     * Relies on the DOM order built in createEditUI: input, then the popup image at next(0), then
     * the clean image at next(1).
     */
    protected void doEnableView(boolean setFocus) {
        $(property).enable();
        $(property).next(0).show();
        if (enableClean) $(property).next(1).show();

        processCallbacks();
    }

    protected void doDisableView() {
        $(property).disable();
        $(property).next(0).hide();
        if (enableClean) $(property).next(1).hide();

        processCallbacks();
    }

    public void createEditUI() {
        // Created only once, so re-rendering the edit UI reuses the same popup together with its
        // bound callbacks.
        if (popup == null) {
        			popup = new PopupUI(this, new Object() {
        						Element source = PopupElement.this;
        						String contextPath = PopupElement.this.view.getContextPath();
        						String versionSuffix = PopupElement.this.view.getJsVersion();
        						Function onAction = onSelect.bind(PopupElement.this);
        						Function onChanged = loadEnumLabels.bind(PopupElement.this);
        						PageViewOperation page = view;
        					}
        			);
        }

        Element inputElt = (Element) elem("input", new Object() {
            String type = "text";
            String id = property;
        });

        // The input is read-only, so a value can be set only through the popup or cleared with the
        // clean image.
        inputElt.readOnly = true;

        inputElt.appendClassName("readonly");
        setAttr(inputElt, "size", null); // size nema hodnotu v konfiguracnim
        // objektu, ale musi se nastavit
        // na null
        setAttr(inputElt, "title", null);

        appendChild(inputElt);

        /*---------------------------------
         Vykreslime otviraci tlacitko
        ---------------------------------*/
        Element popupElt = (Element) elem("img", new Object() {
            String src = view.icon("/images/ico12x12/popup.gif");

            String alt = "";
        });
        popupElt.appendClassName("cursor-pointer");

        Event.observe(popupElt, "click", Popup.toggle.bindAsEventListener(popup));

        appendChild(popupElt);

        // The clean image exists only when enableClean is set, which is why the enable and disable
        // methods check the same flag.
        if (enableClean) {
            /*---------------------------------
                     Vykreslime se cistici tlacitko
                    ---------------------------------*/
            Element cleanElt = (Element) elem("img", new Object() {
                String src = view.icon("/images/ico12x12/clean.gif");

                String alt = "";
            });

            Event.observe(cleanElt, "click", onClearValue.bind(this));

            cleanElt.appendClassName("cursor-pointer");

            appendChild(cleanElt);
        }

        /*---------------------------------
                Nastavime hodnotu
    	---------------------------------*/
        setFormValue();
    }

    /**
     * Null is returned unchanged, so setViewValue and setFormValue can still detect an empty
     * value.
     */
    protected Object safeValue(Object val) {
        return val;
    }

    public void setViewValue() {
        if (_value != null) {

            String labelText = ((EnumLabelBean) _value).labelText;

            // A bean with empty label text falls back to the cached bean that has the same
            // labelValue; if none is found, the text stays empty.
            if (labelText == null || labelText == "") {
                EnumLabelBean label = (EnumLabelBean) get(_labels, ((EnumLabelBean) _value).labelValue);

                if (label != null) {
                    labelText = label.labelText;
                }
            }

            setValueContent(labelText);
        } else {
            setEmptyValue();
        }
    }

    public void setFormValue() {
        if (_value != null) {
            String labelText = ((EnumLabelBean) _value).labelText;
            if (labelText == null || labelText == "") {
                EnumLabelBean label = (EnumLabelBean) get(_labels, ((EnumLabelBean) _value).labelValue);

                if (label != null) {
                    labelText = label.labelText;
                }
            }

            Javascript.dwr.util.setValue(property, labelText);
        } else {
            Javascript.dwr.util.setValue(property, "");
        }
    }

    private void onSelect(Event event, EnumLabelBean row) {
        debugPrint("popup.onSelect: clicked");

        // A null row only closes the popup and leaves the value unchanged.
        if (row != null) {
            Javascript.dwr.util.setValue(property, row.labelText);

            // The row is cached before setNewValue so that rendering can resolve its label from
            // _labels.
            put(_labels, row.labelValue, row);

            setNewValue(row);

            // The view receives only the labelValue key, not the whole bean.
            view.setProperty(property, row.labelValue, null);

            processCallbacks();
        }

        popup.hide();
    };

    public void bindChangeListener() {
    }

    private void onClearValue() {
        clearValue();

        // Clearing also sets the view property to null, so the model stays in step with the empty
        // input.
        view.setProperty(property, null, null);

        processCallbacks();
    }

    /**
     * Called by the popup with the filter text; handler is the popup's addLabels, which receives
     * the filtered labels.
     */
    private void loadEnumLabels(String typedText, Function handler) {
        view.getFilteredEnumLabels(property, typedText, handler);
    }

    /**
     * Returns the labelValue key, or an empty string when nothing is selected.
     */
    public String getSimpleValue() {
        if (_value != null) {
            return ((EnumLabelBean) _value).labelValue;
        } else {
            return "";
        }
    }

    protected void afterInit(Object opt) {
        // The clean image is shown unless the disableClean option is enabled; that option defaults
        // to false.
        enableClean = !Options.hasOptionEnabled(opt, "disableClean", false);
    }

    public static PopupElement prototype;

    public String tagName() {
        return "popup";
    }
}
