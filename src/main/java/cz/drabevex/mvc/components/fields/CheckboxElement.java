/*
 * A Boolean field drawn as a real checkbox in edit mode and as a checked or unchecked icon in view
 * mode. Both createInput and createView store their element in chbox, which setFormValue and
 * setViewValue then update. The only DOM event bound is change, and it triggers onValueChanged.
 */
package cz.drabevex.mvc.components.fields;

import cz.drabevex.mvc.components.util.Icons;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.FormFieldOptions;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Event;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.spring.context.PageComponent;

/**
 * Represents an HTML checkbox input.
 * The views below differ on and off view.
 * - view mode - display only images ( check box checked or check box unchecked )
 * - edit mode - display real checkbox 
 */
@PageComponent
public class CheckboxElement extends InputField<Boolean, FormFieldOptions> {

    /**
     * Holds the INPUT in edit mode or the SPAN in view mode. While it is null, setFormValue and
     * setViewValue do nothing.
     */
    protected Element chbox = null;

    /** Local function binding for checkbox change handler */
    protected Function onCheckboxChanged;

    /**
     * Constructor
     */
    public CheckboxElement() {
        super();
    }

    public CheckboxElement(WidgetOperation parent, FormFieldOptions opts) {
        super(parent, opts);
    }

    @Override
    protected String getInputType() {
        return "checkbox";
    }

    @Override
    protected void bindDOMEvents() {
        // This replaces the inherited bindings, so a checkbox gets no focus, blur or autocomplete
        // handlers.
        Javascript.$(this.id).observe("change", this.onCheckboxChanged.bindAsEventListener(this));
    }

    @Override
    protected Boolean getChangedValue() {
        // In read-write mode the checked state is read from the DOM, and otherwise the stored
        // value is used.
        return isReadWrite() ? Javascript.$(this.id).checked : value.booleanValue();
    }

    protected void onCheckboxChanged(Event event) {
        // onValueChanged is deferred until the current event handling has finished, rather than
        // run inside it.
        this.onValueChanged.bind(this, event).defer();
    }

    /**
     * Checkbox value is always treated as changed
     */
    @Override
    public boolean hasChanged() {
        return true;
    }

    @Override
    protected Element createInput(Element controls) {
        chbox = super.createInput(controls);
        chbox.appendClassName("checkbox");
        // A checked box therefore submits the string "true".
        chbox.value = "true";
        return chbox;
    }

    @Override
    protected String getInputClass() {
        return null;
    }

    @Override
    protected Element createView(Element controls) {
        chbox = super.createView(controls);
        return chbox;
    }

    @Override
    public String getElementValue() {
        // Produces "true" or "false" from the current checked state or the stored value.
        return "" + getChangedValue();
    }

    @Override
    public void setFormValue() {
        if (this.chbox != null) {
            this.chbox.checked = value.booleanValue();
        }
    }

    @Override
    public void setViewValue() {
        if (this.chbox != null) {
            this.chbox.innerHTML = "";
            // The icon chosen follows the stored value, and the span is emptied first so that
            // repeated calls show only one image.
            String iconPath = value.booleanValue() ? "/images/ico12x12/check-true.gif" : "/images/ico12x12/check-false.gif";
            Element img = Javascript.elem("img", new Object() {
                String src = Icons.icon(iconPath);
            });
            chbox.appendChild(img);
        }
    }

    @Override
    public String tagName() {
        return "checkbox";
    }

}
