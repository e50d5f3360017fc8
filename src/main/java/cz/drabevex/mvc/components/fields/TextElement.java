/*
 * A plain string input field in which an empty string also counts as empty. With autocomplete on,
 * focus pushes a copy of the key handler state, selects the text and opens the suggestions with an
 * empty search. Blur pops that state, reconciles the typed text with the stored value and clears
 * any text selection.
 */
package cz.drabevex.mvc.components.fields;

import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.KPH;
import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.FormFieldOptions;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Event;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.lib.jQuery;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class TextElement extends InputField<String, FormFieldOptions> {

    public TextElement() {
        super();
    }

    public TextElement(WidgetOperation parent, FormFieldOptions opts) {
        super(parent, opts);
    }

    @Override
    protected String safeValue(String val) {
        // Shows null as an empty string.
        return val != null ? val : "";
    }

    @Override
    protected boolean emptyValue() {
        return super.emptyValue() || value == "";
    }

    @Override
    protected void createControls() {
        super.createControls();
        initAutocomplete();
    }

    @Override
    public boolean onFocus(Event event) {
        super.onFocus(event);

        if (autocomplete) {
            Javascript.mvc.kph.pushCopy();
            // This key handler blurs the element instead of running the default action.
            Javascript.mvc.kph.onKey(KPH.ENTER_KEYCODE, new Function() { void run(Element elt) { elt.blur(); } }.curry(element), false); // prevent default autocomplete behaviour
            Javascript.mvc.kph.onKey(KPH.UP_ARROW_KEYCODE, jQuery.noop, true);
            Javascript.mvc.kph.onKey(KPH.DOWN_ARROW_KEYCODE, jQuery.noop, true);

            String query = (String) jQuery.Methods.j$("#" + id).val();
            jQuery.Methods.j$("#" + id).select();
            jQuery.Methods.j$("#" + id).autocomplete("search", "");
        }

        return false;
    }

    @Override
    public boolean onBlur(Event event) {
        super.onBlur(event);

        if (autocomplete) {
            Javascript.mvc.kph.pop();

            String query = (String) jQuery.Methods.j$("#" + id).val();
            // When the typed text differs from the value, a cleared box with a non-empty value
            // sets null, and anything else writes the stored value back. For example, value
            // "Prague" with typed "Pra" is restored to "Prague", and typed "" becomes null.
            if (!Javascript.mvc.isValid(value) || value != query) {
                if (!emptyValue() && query == "")
                    setNewValue(null);
                else
                    setValue(value);
            }

            // Uses document.selection where it exists, otherwise window.getSelection().
            if (Javascript.mvc.isValid(Javascript.document.selection))      // IE only
                Javascript.document.selection.empty();
            else
                Javascript.window.getSelection().removeAllRanges();
        }

        return false;
    }

    public String tagName() {
        return "text";
    }
}
