/*
 * Has the same radio-button behaviour as RadioElement but registers under the "radio-group" tag
 * name; tagName is its only override.
 */
package cz.drabevex.mvc.components.fields;

import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.SelectFieldOptions;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class RadioGroupElement extends RadioElement {
    public RadioGroupElement() {
        super();
    }

    public RadioGroupElement(WidgetOperation parent, SelectFieldOptions opts) {
        super(parent, opts);
    }

    public String tagName() {
        return "radio-group";
    }
}
