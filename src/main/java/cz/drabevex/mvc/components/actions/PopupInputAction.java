/*
 * Asks the user for one text value in a small popup form, then runs the named page action with
 * that value as its only parameter. execute prepares the popup with a starting value from
 * getInputValue and shows it. The form's confirm callback sends the entered value to the page.
 */
package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.BaseWidget;
import cz.drabevex.mvc.components.popup.PopupInput;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.api.PageOperation;
import cz.drabevex.mvc.js.api.options.ActionOptions;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class PopupInputAction extends ActionElement<PageOperation, ActionOptions> {
    protected String popupFormLabel;
    protected String popupInputLabel;
    protected String popupCloseLabel;
    protected String popupConfirmLabel;

    protected PopupInput popup;
    protected Function onSubmit;

    public PopupInputAction() {
        name = "popup-input";
        // Defaults for the four popup labels; processAttributes emits localized values for them,
        // with fallback message keys.
        popupFormLabel = "";
        popupInputLabel = "";
        popupCloseLabel = "Zavřít";
        popupConfirmLabel = "Potvrdit";
    }
    public PopupInputAction(BaseWidget parent, ActionOptions opts) {
        super(parent, opts);
    }

    @Override
    public void execute() {
        initPopupInput(getInputValue());
        popup.show();
    }

    protected String getInputValue() {
        // The input starts empty here; a subclass can override this protected method to prefill
        // it.
        return "";
    }

    protected void initPopupInput(String inputVal) {
        // The first call creates the popup on the parent's element, with id plus "-form" as its id
        // and the labels held at that moment. Later calls only reset its input value, so label
        // changes after that point are not seen.
        if(popup == null) popup = new PopupInput(parent.getElement(), id + "-form",  new Object() {
			Function onAction = onSubmit.bind(this);
            String popupLabel = popupFormLabel;
            String inputLabel = popupInputLabel;
            String closeLabel = popupCloseLabel;
            String buttonLabel = popupConfirmLabel;
            String inputValue = inputVal;
        });
        else popup.inputValue = inputVal;
    }

    private void onSubmit(String value) {
        // Example: confirming "42" invokes the action with params ["42"].
        final String[] params = new String[1];
        params[0] = value;
        page.invokeAction(name, params);
    }
    
    @Override protected void processAttributes(TagContext ctx, TagInfo tag) {
        super.processAttributes(ctx, tag);
        // The popup title falls back to the action's default label; the other three fall back to
        // the given message keys.
        TagUtils.addLocalized(ctx.getOutput(), tag, "popupLabel", "popupFormLabel", defaultLabel(ctx, tag));
        TagUtils.addLocalized(ctx.getOutput(), tag, "inputLabel", "popupInputLabel", "label.popup.input");
        TagUtils.addLocalized(ctx.getOutput(), tag, "closeLabel", "popupCloseLabel", "label.close");
        TagUtils.addLocalized(ctx.getOutput(), tag, "confirmLabel", "popupConfirmLabel", "label.confirm");
	}
}
