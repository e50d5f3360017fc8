/*
 * Renders only an empty div with class "form-spacer" and id "v-" plus the component id, under the
 * "form-spacer" tag. It holds no value and binds no events.
 */
package cz.drabevex.mvc.components.fields;

import cz.drabevex.mvc.components.BaseFormWidget;
import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.FormFieldOptions;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class SpacerElement extends BaseFormWidget<FormFieldOptions> {
    public SpacerElement() {
        super();
    }

    public SpacerElement(WidgetOperation parent, FormFieldOptions opts) {
        super(parent, opts);
    }

    @Override
    protected void createElement() {
        element = ComponentUtils.newNode("div", "v-" + id, "form-spacer");
    }

    public String tagName() {
        return "form-spacer";
    }
}
