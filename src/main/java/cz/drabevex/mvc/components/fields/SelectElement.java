/*
 * Backs a single-choice field with a drop-down select in edit mode. The options come from
 * `labels`, and `icons` can add icon text before a label, both keyed by labelValue. On the server,
 * processAttributes writes the enum label lists for the bound property as labelList and iconList;
 * on the client, initOptions turns them into Labels objects. The current value is a labelValue
 * string, and getLabelValue maps it to its bean, which drives emptiness, formatting, selection and
 * setFormValue.
 */
package cz.drabevex.mvc.components.fields;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.components.util.Labels;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.KPH;
import cz.drabevex.mvc.js.api.ActionButton;
import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.SelectFieldOptions;
import cz.drabevex.mvc.js.context.EnumLabelBean;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Event;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.lib.jQuery;
import cz.drabevex.mvc.spring.context.PageComponent;
import cz.drabevex.mvc.util.NumberUtils;

@PageComponent
public class SelectElement extends BaseInputField<String, SelectFieldOptions> {
    /**
     * Stays null until options or setLabels supply a list.
     */
    protected Labels labels = null;
    protected Labels icons = null;
    /**
     * When true, createOptions puts an empty option first, and setFormValue clears the select to
     * "" for a value with no label.
     */
    protected boolean allowNull = false;

    protected Function isSelected;      // function(opt)
    /**
     * Bound per option as the IE9 action callback in createOption.
     */
    public Function onValueChangedIE9;
    protected Function createOption;    // function(select, nullLabel, opt)

    public SelectElement() {
        super();
    }

    public SelectElement(WidgetOperation parent, SelectFieldOptions opts) {
        super(parent, opts);
    }

    protected void initOptions(SelectFieldOptions opts) {
        super.initOptions(opts);

        // Each list is converted only when present, and the raw array is then deleted from opts,
        // so only the Labels form remains.
        if (Javascript.mvc.isValid(opts.labelList)) {
            opts.labels = new Labels(opts.labelList);
            Javascript._JS("delete opts.labelList");
        }
        if (Javascript.mvc.isValid(opts.iconList)) {
            opts.icons = new Labels(opts.iconList);
            Javascript._JS("delete opts.iconList");
        }
    }

    public String getElementValue() {
        String val = (String) jQuery.Methods.j$("#" + id).val();
        // Both the string "null" and "" map to null, so an empty option reads as no value.
        if (val != "null" && val != "")
            return val;
        else
            return null;
    }

    protected EnumLabelBean getLabelValue() {
        return labels.valueOf(value);
    }

    /**
     * A value that matches no label counts as empty even when it is not null.
     */
    protected boolean emptyValue() {
        return getLabelValue() == null;
    }

    protected String formatValue(String newValue) {
        // newValue is not used; the text comes from the current value. For example, label text
        // "Open" with icon text "X" gives "X&nbsp;Open", and an unmatched value gives null.
        EnumLabelBean l = getLabelValue();
        if (l != null) {
            EnumLabelBean icon = Javascript.mvc.isValid(icons) ? icons.valueOf(l.labelValue) : null;
            return (icon != null ? icon.labelText + "&nbsp;" : "") + l.labelText;
        }
        else
            return null;
    }

    /**
     * The read-only text is the label's markup from the server's enum labels (its icon and
     * &nbsp;), so it is shown as markup.
     */
    protected String viewText() {
        return formattedValue();
    }

    protected boolean isSelected(EnumLabelBean option) {
        return Labels.same(option, value);
    }

    /**
     * When the value has no label and allowNull is false, the select is left as it was.
     */
    protected void setFormValue() {
        EnumLabelBean l = getLabelValue();
        if (l != null)
            jQuery.Methods.j$("#" + id).val(l.labelValue);
        else if (allowNull)
            jQuery.Methods.j$("#" + id).val("");
    }

    /**
     * The view is rebuilt only when hasUI, which means element already has content; otherwise only
     * the list is replaced.
     */
    public void setLabels(EnumLabelBean[] labelBeans) {
        labels = new Labels(labelBeans);
        if (hasUI())
            resetView(element.down(".controls"));
    }

    protected String safeValue(String val) {
        return val != null ? val : "";
    }

    /**
     * Runs the normal change handling, then blurs both the option and the select.
     */
    public boolean onValueChangedIE9(Event evt, Element option) { // IE9 Fix - callback of concrete option
        Element select = Javascript.$(id);
        onValueChanged(evt);
        option.blur();      // hide select box
        select.blur();
        return true;
    }

    protected Element createInput(Element controls) {
        Element sel = ComponentUtils.newNode("select", id, "select");
        setHtmlOptions(sel);
        createOptions(sel);
        return sel;
    }

    /**
     * In edit mode the options are rebuilt inside the existing select, found by id; in read-only
     * mode only the shown value is refreshed. controls is unused here but is needed by the
     * RadioElement override.
     */
    protected void resetView(Element controls) {
        if (isReadWrite())
            createOptions(Javascript.$(id));
        else
            setViewValue();
    }

    protected boolean hasUI() {
        return !element.empty();
    }

    protected void setHtmlOptions(Element elt) { // drops the size attribute
        super.setHtmlOptions(elt);
        setAttr(elt, "size", null);
    }

    protected void createOptions(Element select) {
        // Clears the select first so repeated calls do not duplicate options; the optional empty
        // option comes before one option per label, each with nullLabel "".
        select.innerHTML = "";
        createNullOption(select);
        labels.each(createOption.bind(this, select, ""));
    }

    protected void createNullOption(Element select) {
        if (allowNull)
            createOption(select, "", null);
    }

    protected void createOption(Element select, String nullLabel, EnumLabelBean option) {
        ActionButton optionElt = (ActionButton) ComponentUtils.newOption(id, optionLabel(option), nullLabel);
        // On IE9 each option becomes an action element whose executeAction calls onValueChangedIE9
        // with the event and that option.
        if (Javascript.IsIE(9)) {
            optionElt.appendClassName("action-element");
            optionElt.executeAction = onValueChangedIE9.bindAsEventListener(this, optionElt);
        }
        select.appendChild(optionElt);
    }

    /**
     * When an icon exists, a new bean joins the icon text and the option text and keeps the
     * option's labelValue, leaving the original bean unchanged; otherwise the same bean is
     * returned.
     */
    protected EnumLabelBean optionLabel(final EnumLabelBean option) {
        final EnumLabelBean icon = option != null && Javascript.mvc.isValid(icons) ? icons.valueOf(option.labelValue) : null;
        final EnumLabelBean optionLabel;
        if (icon != null) {
            optionLabel = new EnumLabelBean () {
                { labelText = icon.labelText + "&nbsp;" + option.labelText; labelValue = option.labelValue; }
            };
        }
        else
            optionLabel = option;

        return optionLabel;
    }

    protected boolean onFocus(Event event) {
        // Pushes a copy of the key handler state and registers no-op handlers for three key codes
        // while the field is focused; onBlur pops it, so the two must stay paired.
        Javascript.mvc.kph.pushCopy();
        Javascript.mvc.kph.onKey(KPH.ENTER_KEYCODE, jQuery.noop, false);
        Javascript.mvc.kph.onKey(KPH.UP_ARROW_KEYCODE, jQuery.noop, true);
        Javascript.mvc.kph.onKey(KPH.DOWN_ARROW_KEYCODE, jQuery.noop, true);
        return super.onFocus(event);
    }
    protected boolean onBlur(Event event) {
        Javascript.mvc.kph.pop();
        return super.onBlur(event);
    }

    protected void processAttributes(TagContext ctx, TagInfo tag) {
        super.processAttributes(ctx, tag);

        // The label list key is the getNestedProperty prefix plus the property, and the icon list
        // uses that key plus "Icon"; with prefix P and property "status", these are P + "status"
        // and P + "statusIcon".
        String prop = tag.attributeValue("property");
        if (prop != null) {
            TagUtils.addAttribute(ctx.getOutput(), "labelList", ctx.getEnumLabels(getNestedProperty(tag) + prop));
            if (NumberUtils.isTrue(tag.attribute("icon", Boolean.class)))
                TagUtils.addAttribute(ctx.getOutput(), "iconList", ctx.getEnumLabels(getNestedProperty(tag) + prop + "Icon"));
        }

        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "allowNull", Boolean.class);
    }

    public String tagName() {
        return "select";
    }

}
