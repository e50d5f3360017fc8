/*
 * Groups several form components under one label: a "control-group" div holding a label for the
 * group id and an inner "controls controls-row" div. addComponent puts each component into that
 * inner div.
 */
package cz.drabevex.mvc.components.fields;

import cz.drabevex.mvc.components.BaseFormWidget;
import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.ElementOperation;
import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.ElementOptions;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class FieldGroupWidget extends BaseFormWidget<ElementOptions> {
	public FieldGroupWidget() {
		super();
	}
	
	public FieldGroupWidget(WidgetOperation par, ElementOptions opts) {
		super(par, opts);
	}
	
	@Override
	protected String elementClassName() {
		// A styleClass of "wide" gives "control-group wide", and a null styleClass gives just
		// "control-group".
		return "control-group" + (styleClass != null ? " " + styleClass : "");
	}
	
	@Override
	protected void createElement() {
		element = ComponentUtils.newNode("div", id, elementClassName());
		element.appendChild(ComponentUtils.newLabelFor(id, label));
		
		Element controls = Javascript.elem("div", new Object() {
			String className = "controls controls-row";
		});
		element.appendChild(controls);
	}
	
	@Override
	public void addComponent(ElementOperation component) {
		// Relies on the controls div being the first div found under element, as createElement
		// builds it.
		element.down("div").appendChild(component.getElement());
	}

	@Override
	public String tagName() {
		return "field-group";
	}
}
