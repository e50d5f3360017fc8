/*
 * Shows a single-choice field as radio buttons in edit mode, or as check-icon images in read-only
 * mode, with one entry for each bean in `labels`. Every per-option element gets the id `id + "-" +
 * labelValue`, and the checking, event binding, reading and focus code all find options by that
 * id within the field's element. resetView empties the controls and rebuilds them through
 * createInput or createView, depending on isReadWrite. The field value read back is the labelValue of the first checked
 * input.
 */
package cz.drabevex.mvc.components.fields;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.components.util.Icons;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.SelectFieldOptions;
import cz.drabevex.mvc.js.context.EnumLabelBean;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Event;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.ecma.HTMLElement;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class RadioElement extends SelectElement {
    /**
     * When false, which is the default, each option label also gets the "inline" class;
     * processAttributes copies the tag's vertical attribute into the output.
     */
    protected boolean vertical = false;

    /**
     * These Function fields are the per-option callbacks of the same names, bound to this and
     * passed to labels.each or labels.find.
     */
    protected Function checkView;
    protected Function checkInput;
    protected Function createViewOption;
    protected Function createInputOption;
    protected Function bindInputEvents;
    protected Function isInputChecked;

    public RadioElement() {
        super();
    }

    public RadioElement(WidgetOperation parent, SelectFieldOptions opts) {
        super(parent, opts);
    }

    /**
     * Appends one image-based label per option directly into controls and returns null instead of
     * one wrapping element, unlike SelectElement, which returns its select.
     */
    protected Element createView(Element controls) {
        labels.each(createViewOption.bind(this, controls));
        return null;
    }

    protected Element createInput(Element controls) {
        labels.each(createInputOption.bind(this, controls));
        return null;
    }

    /**
     * Clearing innerHTML first means a rebuild after setLabels replaces the old options instead of
     * adding to them.
     */
    protected void resetView(Element controls) {
        controls.innerHTML = "";
        if (isReadWrite()) {
            createInput(controls);
        }
        else {
            createView(controls);
        }
    }

    protected void setViewValue() {
        labels.each(checkView.bind(this));
    }

    protected void setFormValue() {
        labels.each(checkInput.bind(this));
    }

    protected void bindDOMEvents() {
        labels.each(bindInputEvents.bind(this));
    }

    protected boolean onValueChanged(Event event) {
        // Always reports the click as handled by returning true.
        super.onValueChanged(null); // no event
        return true;
    }

    public String getElementValue() {
        // The result is null when no input is checked, for example when the value matches none of
        // the labels.
        EnumLabelBean checked = labels.find(isInputChecked.bind(this));
        if (checked != null)
            return checked.labelValue;
        else
            return null;
    }

    /**
     * Returns false when there are no labels or no element carries the first option's id;
     * otherwise that element gets focus.
     */
    protected boolean doFocus() {
        EnumLabelBean first = labels.first();
        if (first != null) {
            Element inputElt = optionElement(first);
            if (inputElt != null) {
                inputElt.focus();
                return true;
            }
        }
        return false;
    }

    /**
     * The option's input or image, looked up in this field's own element: a select of the same
     * property on the page gives its options the same ids.
     */
    protected Element optionElement(EnumLabelBean option) {
        return element.down("[id='" + id + "-" + option.labelValue + "']");
    }

    /**
     * Read-only counterpart of checkInput: it switches the image src between the true and false
     * check icons instead of setting a checked flag.
     */
    protected void checkView (EnumLabelBean option) {
        Element img = optionElement(option);
        if (img != null)
            setAttr(img, "src", Icons.icon(isSelected(option) ? "/images/ico12x12/check-true.gif" : "/images/ico12x12/check-false.gif"));
    }

    protected void checkInput (EnumLabelBean option) {
        Element inputElt = optionElement(option);
        if (inputElt != null)
            inputElt.checked = isSelected(option);
    }

    /**
     * The image id follows the shared id-labelValue pattern so checkView can find it later;
     * optionLabel may put icon text before the label text.
     */
    protected void createViewOption (Element controls, EnumLabelBean option) {
        Element img = ComponentUtils.newImg(id + "-" + option.labelValue, Icons.icon(isSelected(option) ? "/images/ico12x12/check-true.gif" : "/images/ico12x12/check-false.gif"));
        Element labelElt = ComponentUtils.newRadioLabel(id, optionLabel(option), img);
        labelElt.appendClassName("radio");
        if (!vertical)
            labelElt.appendClassName("inline");
        controls.appendChild(labelElt);
    }

    /**
     * The id lookups in checkInput, bindInputEvents and isInputChecked expect the radio made by
     * newRadio to carry the id-labelValue id.
     */
    protected void createInputOption (Element controls, EnumLabelBean option) {
        Element inputElt = ComponentUtils.newRadio(id, property, option);
        setHtmlOptions(inputElt);
        Element labelElt = ComponentUtils.newRadioLabel(id, optionLabel(option), inputElt);
        labelElt.appendClassName("radio");
        if (!vertical)
            labelElt.appendClassName("inline");
        controls.appendChild(labelElt);
    }

    /**
     * Listens for click rather than change, and an option whose input is missing is skipped.
     */
    protected void bindInputEvents (EnumLabelBean option) {
        Element inputElt = optionElement(option);
        if (inputElt != null)
            inputElt.observe("click", onValueChanged.bindAsEventListener(this));
    }

    protected boolean isInputChecked (EnumLabelBean option) {
        Element inputElt = optionElement(option);
        return inputElt != null && inputElt.checked;
    }

    /**
     * Always true, so callers never treat a radio field as unchanged.
     */
    public boolean hasChanged() {
        return true;
    }

    /**
     * Removes the "disabled" class from the wrapper and enables every input under element;
     * doDisable does the reverse.
     */
    protected void doEnable() {
        element.removeClassName("disabled");
        HTMLElement[] inputs = element.getElementsByTagName("input");
        for (int i = 0; i < inputs.length; i++)
            Javascript.$(inputs[i]).enable();
    }

    protected void doDisable() {
        element.addClassName("disabled");
        HTMLElement[] inputs = element.getElementsByTagName("input");
        for (int i = 0; i < inputs.length; i++)
            Javascript.$(inputs[i]).disable();
    }

    /**
     * Adds vertical to the tag output only when the attribute is present, so the default false
     * stays otherwise.
     */
    @Override
    protected void processAttributes(TagContext ctx, TagInfo tag) {
        super.processAttributes(ctx, tag);

        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "vertical", Boolean.class);
    }

    public String tagName() {
        return "radio";
    }

}
