/*
 * A drop-down grid filter whose options are the enum labels of a property. onInit creates the
 * select. setLabels fills it with an empty leading option and one option per label. Each change
 * event runs execute, which passes the action name and the selected value to the view's
 * invokeFilter for this action id. On the server, visitTag registers the component through the
 * superclass and then pushes the labels of the property attribute, or of the name when that
 * attribute is absent.
 */
package cz.drabevex.mvc.components.grid;

import cz.drabevex.mvc.components.Options;
import cz.drabevex.mvc.context.ModelVisitor;
import cz.drabevex.mvc.dwr.util.PageUtil;
import cz.drabevex.mvc.enums.EnumLabelBean;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.Javascript;

import org.directwebremoting.Browser;
import org.directwebremoting.WebContextFactory;

public class SelectFilter extends FilterElement {
	
	/** select input element */
	protected Element select;
	
	/** list of enum labels */
	protected EnumLabelBean[] _labels;
	
	/** string array of action parameters */
	protected String[] _params;
	
	/** set list of enum labels */
	public Function setLabels;
	
	public SelectFilter() {
		actionName = "select-filter";
		_params = new String[0];
		_labels = new EnumLabelBean[0];
	}
	
	@Override
	public void execute() {
		// The parameters are the action name at index 0 and the selected value at index 1.
		_params[0] = actionName;
		_params[1] = Javascript.dwr.util.getValue(select);
		gridPage.view.invokeFilter(actionId, _params);
	}
	
	@Override
	protected void onInit() {
		// Reset on init, so labels and parameters from earlier use are dropped.
		_params = new String[0];
		_labels = new EnumLabelBean[0];
		select = (Element) elem("select");
		appendChild(select);
	}
	
	@Override
	protected void initHandler() {
		// Every change of the selection reruns the filter.
		observe("change", execute.bind(this));
	}
	/** select specified option enum label */
	public void setValue(String value) {
		Javascript.dwr.util.setValue(select, value);
	}
	/** set enum labels */
	public void setLabels(EnumLabelBean[] lbls) {
		// Stored even when the select element is missing.
		_labels = lbls;
		if (select != null) {
			select.innerHTML = "";
			// The property defaults to actionName; a property of "state" gives option ids such as
			// "state.null" and "state.A".
			var propertyAttr = Options.getStrOption(_options, "property", actionName);
			if (propertyAttr != null) {
				var optionElt = (Element) elem("option", new Object(){
					String id = propertyAttr + ".null";
					String value = null;
				});
				// The first option has a null value and is preselected, so the filter starts with
				// no label chosen.
				optionElt.selected = true;
				select.appendChild(optionElt);
				if (_labels != null && _labels.length != 0) {
					for (var i = 0; i < _labels.length; i++) {
						var label = _labels[i];
						optionElt = (Element) elem("option", new Object(){
							String id = propertyAttr + "." + label.labelValue;
							String value = label.labelValue;
						});
						optionElt.innerHTML = label.labelText;
						select.appendChild(optionElt);
					}
				}
				// Returns once the options are built; the warnings below are reached only when the
				// property or the select is missing.
				return;
			} else {
				warnPrint("SelectFilter[id=" + actionId + ",name=" + actionName + "]: Missing property attribute!");
			}
		} else {
			warnPrint("SelectFilter[id=" + actionId + ",name=" + actionName + "]: Missing select element!");
		}
	}
	
	@Override
	public boolean visitTag(final ModelVisitor visitor, final org.dom4j.Element element) {
		super.visitTag(visitor, element);
		var name = element.attributeValue("name");
		// The property defaults to the name attribute.
		var propertyName = element.attributeValue("property", name);
		Browser.withSession(WebContextFactory.get().getScriptSession().getId(), new Runnable(){
			@Override
			public void run() {
				PageUtil.setFilterEnumLabels(name, visitor.pageContext.getEnumLabels(propertyName));
			}
		});
		return ignoreChildren();
	}

}
