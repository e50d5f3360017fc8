/*
 * Renders an editable text INPUT in edit mode and a SPAN in view mode, and can attach a jQuery UI
 * autocomplete to the input. bindDOMEvents runs after the elements exist. It hooks change, focus
 * and blur, then calls initAutocomplete, which routes the widget's source, select, focus, open and
 * close callbacks to this field's handlers. Choices are fetched from the page under the key
 * choicesProperty#term, parsed and handed back to the widget. Picking a choice sets the field
 * value, and emptying the input clears it. The flags focused and autocompleteInitialized are kept
 * here, and clearUI resets the second one.
 */
package cz.drabevex.mvc.components.fields;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.FormFieldOptions;
import cz.drabevex.mvc.js.context.EnumLabelBean;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Event;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.ecma.JSJSON;
import cz.drabevex.mvc.js.lib.jQuery;
import cz.drabevex.mvc.spring.context.PageComponent;

/**
 * Base class for all input fields (has editable UI)
 * 
 * @param <T> the base field type
 * @param <Opt> the base field options type
 */
@PageComponent
public class BaseInputField<T, Opt extends FormFieldOptions> extends BaseFormField<T, Opt> {
 
	/** Enables autocomplete */
    protected boolean autocomplete = false;

    /** Whether autocomplete has been initialized */
    protected boolean autocompleteInitialized = false;

    /** Show all choices initially when autocomplete opens */
    protected boolean showAllChoices = false;

    /** Property for autocomplete choices */
    protected String choicesProperty;

    /** Local function binding for {@link BaseInputField#onFocus} event handler */
    protected Function onFocus;

    /** Local function binding for {@link BaseInputField#onBlur} event handler */
    protected Function onBlur;

    /** Local function binding for autocomplete display */
    protected Function openChoices;

    /** Local function binding to update choices of autocomplete */
    protected Function updateChoices;

    /** Local function binding to process autocomplete response */
    protected Function processResponse;

    /** Local function binding to process autocomplete select event */
    protected Function selectChoice;

    /** Local function binding to process autocomplete focus event */
    protected Function focusChoice;

    /** Local function binding to process autocomplete close event */
    protected Function closeChoice;

    /** Local function binding to process keydown event on autocomplete */
    protected Function onkeydownChoice;


    /**
     * Constructor
     */
    public BaseInputField() {
        super();
    }

    /**
     * Constructor
     */
    public BaseInputField(WidgetOperation parent, Opt opts) {
        super(parent, opts);

        // This runs after the base constructor has applied the options, so a missing
        // choicesProperty falls back to the field's own property and autocomplete requests are
        // keyed by it.
        if (!Javascript.mvc.isValid(this.choicesProperty)) {
            this.choicesProperty = this.property;
        }

    }

    /**
     * Bind events on view
     */
    @Override
    protected void bindDOMEvents() {
        // The element is looked up by id, and the view SPAN and the edit INPUT share that id. If
        // nothing is found, no handlers are bound, but initAutocomplete still runs.
        Element view = Javascript.$(this.id);
        if (view != null) {
            view.observe("change", this.onValueChanged.bindAsEventListener(this));
            view.observe("focus", this.onFocus.bindAsEventListener(this));
            view.observe("blur", this.onBlur.bindAsEventListener(this));
        }
        // This is guarded only by the autocomplete flag, not by autocompleteInitialized, so each
        // call to bindDOMEvents attaches the widget again.
        initAutocomplete();
    }

    /**
     * Clear UI elements
     */
    @Override
    protected void clearUI() {
        super.clearUI();
        // autocompleteInitialized must drop together with the removed DOM, because the widget
        // belonged to the old element.
        autocompleteInitialized = false;
    }

    /**
     * Create INPUT element
     * @see cz.drabevex.mvc.components.fields.BaseFormField#createInput(cz.drabevex.mvc.js.ecma.Element)
     */
    @Override
    protected Element createInput(Element controls) {
        // The INPUT gets the field id, is named after property and takes its type from
        // getInputType, so a subclass changes only that hook to get another input kind.
        Element input = ComponentUtils.newInput(id, this.property, getInputType());
        setHtmlOptions(input);
        return input;
    }

    /**
     * Create SPAN element
     * @see cz.drabevex.mvc.components.fields.BaseFormField#createView(cz.drabevex.mvc.js.ecma.Element)
     */
    @Override
    protected Element createView(Element controls) {
        return ComponentUtils.newSpan(this.id, "input-span");
    }

    /**
     * Retrieves the type of the INPUT when creating
     * @return the INPUT type attribute
     */
    protected String getInputType() {
        return "text";
    }

    @Override
    protected void setHtmlOptions(Element elt) {
        super.setHtmlOptions(elt);
        // The label becomes the tooltip unless the field is configured without a label.
        if (!this.nolabel)
            setAttr(elt, "title", this.label);
    }

    protected boolean onFocus(Event event) {
        // The field is activated before it is marked focused.
        activate();
        this.focused = true;
        // Searching with an empty term opens the full list only when minLength is 0, that is, when
        // showAllChoices is set. Otherwise the widget does not search. The text is selected first,
        // so typing replaces it.
        if (this.autocomplete) {
            // Force IE to enable autocomplete so user can see the choices
            if (Javascript.ie_compat) {
                jQuery.Methods.j$("#" + this.id).autocomplete("enable");
            }
            jQuery.Methods.j$("#" + this.id).select();
            jQuery.Methods.j$("#" + this.id).autocomplete("search", "");
        }

        // Returning true lets the focus event continue.
        return true;
    }

    protected boolean onBlur(Event event) {
        if (this.autocomplete) {
            // The list is closed on blur. Any text selection is then cleared through the older
            // document.selection API when it exists, and otherwise through window.getSelection.
            jQuery.Methods.j$("#" + this.id).autocomplete("close");
            // bug fix for IE autocomplete style when autocomplete not needed
            if (Javascript.ie_compat) {
                jQuery.Methods.j$("#" + this.id).autocomplete("disable");
            }
            // clear any text selection left in the document
            if (Javascript.mvc.isValid(Javascript.document.selection)) {
                Javascript.document.selection.empty();
            } else {
                Javascript.window.getSelection().removeAllRanges();
            }
        }
        // focused is reset even when autocomplete is off.
        this.focused = false;
        return true;
    }

    @Override
    protected void blurView() {
        jQuery.Methods.j$("#" + this.id).blur();
    }

    protected void initAutocomplete() {
        if (this.autocomplete) {
            // The widget starts disabled when ie_compat is set. onFocus enables it and onBlur
            // disables it again, so under that flag it is active only while the field has focus.
            jQuery.Methods.j$("#" + this.id).autocomplete(new jQuery.UI.Interactions.Autocomplete() {
                {
                    disabled = Javascript.ie_compat;
                    source = BaseInputField.this.updateChoices.bind(this);
                    select = BaseInputField.this.selectChoice.bind(this);
                    focus = BaseInputField.this.focusChoice.bind(this);
                    open = BaseInputField.this.openChoices.bind(this);
                    close = BaseInputField.this.closeChoice.bind(this);

                    // allow all values when there is showAllChoices
                    minLength = BaseInputField.this.showAllChoices ? 0 : 1;
                }
            }).on("keydown", this.onkeydownChoice.bind(this));

            if (Javascript.IsIE() || Javascript.is_ie11up) {
                jQuery.Methods.j$("#" + this.id).autocomplete("widget");
                Javascript._JS("clearTimeout(instance.searching)");
            }
            // This flag is set only when autocomplete is on, and clearUI resets it.
            this.autocompleteInitialized = true;
        }

    }

    protected void openChoices() {
        // Javascript.mvc.kph stays disabled while the list is open. closeChoice is its only
        // re-enable, so the two must stay paired.
        Javascript.mvc.kph.disable();
    }

    protected void updateChoices(final jQuery.UI.Interactions.Autocomplete.Request req, final Function response) {
        this.page.autocomplete(this.choicesProperty + "#" + req.term, this.processResponse.bind(this, response));
    }

    protected void processResponse(Function response, EnumLabelBean[] labels) {
        // Each returned label is parsed with JSJSON.parse, and the resulting array is passed to
        // the widget as its items.
        response.call(null, Javascript.$A(labels).map(JSJSON.parse));
    }

    protected boolean selectChoice(jQuery.Event event, final jQuery.UI.Interactions.Autocomplete.ui ui) {
        // The value is set only when an item was actually chosen.
        if (Javascript.mvc.isValid(ui.item)) {
            setNewValue((T) ui.item.value);
        }
        if (Javascript.mvc.isValid(event.originalEvent)) {
            event.originalEvent.stopImmediatePropagation();
        }
        // Propagation is stopped on both the native and the jQuery event. The blur then runs
        // onBlur, which closes the list. Returning false keeps jQuery UI from writing item.value
        // into the input itself.
        event.stopImmediatePropagation();
        // force autocomplete close after value selected
        jQuery.Methods.j$("#" + this.id).blur();
        return false;
    }

    protected boolean focusChoice(jQuery.Event event, final jQuery.UI.Interactions.Autocomplete.ui ui) {
        // While the user moves through the list, the input shows the item's label instead of its
        // value. The caret position from before and the label length are passed to
        // setCaretPosition.
        int pos = jQuery.Methods.j$("#" + this.id).getCaretPosition();
        jQuery.Methods.j$("#" + this.id).val(ui.item.label);
        jQuery.Methods.j$("#" + this.id).setCaretPosition(pos, Javascript.length(ui.item.label));
        // Returning false stops the widget from replacing the text with item.value.
        return false;
    }

    protected void closeChoice(jQuery.Event event, final jQuery.UI.Interactions.Autocomplete.ui ui) {
        // Closing without a chosen item while a value is held and the input is empty clears the
        // value to null. kph is re-enabled in every case.
        if (!Javascript.mvc.isValid(ui.item) && Javascript.mvc.isValid(this.value) && jQuery.Methods.j$("#" + this.id).val() == "") {
            setNewValue(null);
        }
        Javascript.mvc.kph.enable();
    }

    protected void onkeydownChoice(jQuery.Event event, final jQuery.UI.Interactions.Autocomplete.ui ui) {
        // keydown fires before the key changes the text, so this tests the content as it was
        // before the current key.
        if (Javascript.mvc.isValid(this.value) && jQuery.Methods.j$("#" + this.id).val() == "") {
            setNewValue(null);
        }
    }

    @Override
    protected void processAttributes(TagContext ctx, TagInfo tag) {
        super.processAttributes(ctx, tag);
        // title, autocomplete (as a Boolean) and choicesProperty are copied from the tag to the
        // output only when the tag has them.
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "title");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "autocomplete", Boolean.class);
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "choicesProperty");
    }

}
