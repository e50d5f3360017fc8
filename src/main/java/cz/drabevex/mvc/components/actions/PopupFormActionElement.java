/*
 * Opens a popup form window on execute and, when the form is submitted, loads on the page the bean
 * whose id the popup returns. The popup is built on the first execute and reused on later calls.
 */
package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.components.BaseWidget;
import cz.drabevex.mvc.components.popup.PopupWin;
import cz.drabevex.mvc.components.util.Options;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.BeanPageOperation;
import cz.drabevex.mvc.js.api.Popup;
import cz.drabevex.mvc.js.api.options.ActionOptions;
import cz.drabevex.mvc.js.api.options.PopupOptions;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class PopupFormActionElement extends ActionElement<BeanPageOperation, ActionOptions> {
    /**
     * Created lazily by execute and kept for later calls.
     */
    private Popup popup;
    protected Function onSubmit;

    public PopupFormActionElement() {
        // empty
    }

    public PopupFormActionElement(BaseWidget parent, ActionOptions opts) {
        super(parent, opts);
    }

    @Override
    public void execute() {
        if (popup == null) {
            // Popup module, title and size come from the action options, with defaults "Default",
            // "Form" and 700 by 700.
            String popupModule = Options.getStrOption(options, "popupModule", "Default");
            popup = new PopupWin(popupModule, element, new PopupOptions() {
                {
                    layout = "popupForm";
                    title = Options.getStrOption(PopupFormActionElement.this.options, "title", "Form");
                    width = Options.getIntOption(PopupFormActionElement.this.options, "popupWidth", 700);
                    height = Options.getIntOption(PopupFormActionElement.this.options, "popupHeight", 700);
                    // curry fixes the page, an empty string and the options as the leading
                    // arguments of getPopupParams.
                    params = Options.getPopupParams.curry(PopupFormActionElement.this.page, "",
                            PopupFormActionElement.this.options);
                    // Form submission calls onSubmit bound to this action.
                    onAction = PopupFormActionElement.this.onSubmit.bind(PopupFormActionElement.this);
                }
            });
        }
        popup.show();
    }

    @SuppressWarnings("unused")
    private void onSubmit(Object bean) {
        // load the submitted bean from server
        if (bean != null) {
            // Reads the id property of the returned bean; a null bean loads nothing.
            page.loadBean((String) Javascript.get(bean, "id"));
        }
    }

    @Override
    public String tagName() {
        return "popup-form-action";
    }
}
