/*
 * Implements a text field view element. In edit mode it builds an input whose id is the property
 * name, with an optional units span whose id is the property name plus "_units". It can also
 * attach a local autocompleter, whose choices are fetched from the server on demand through
 * `view.autocomplete`. Units may be literal text or a "#{...}" reference that `getUnits` resolves
 * from a bean property, and `visitTag` replaces "label." units with a localized message. View mode
 * shows the formatted value followed by unbracketed units.
 */
package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.components.Options;
import cz.drabevex.mvc.context.ModelVisitor;
import cz.drabevex.mvc.js.Autocompleter;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.Event;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.Javascript;

import org.apache.commons.lang.StringUtils;

public class TextElement extends ViewElement {
	private Autocompleter.Local auto = null;
	private String units = null;
	
	private Function updateChoices;
	private Function onAutocomplete;
	
	public static TextElement prototype;
	
	// ----------------------- Methods ----------------------------------
	
	@Override
	protected void afterInit(Object opts) {
		super.afterInit(opts);
		this.units = Options.getStrOption(this._options, "units", null);
	}
	
	@Override
	protected Object safeValue(final Object val) {
		// A null value becomes an empty string.
		if (val != null) return val;
		return "";
	}
	
	@Override
	public void createEditUI() {
		Element elt = (Element)this.elem("input", new Object() {
			String type = "text";
			String id = TextElement.this.property;
		});
		this.setHtmlOptions(elt);
		
		this.appendChild(elt);
		
		String units = this.getUnits(); 
		if (units != null) {
			// A non-breaking space keeps the units on the same line as the input.
			this.appendChild(document.createTextNode("\u00a0"));
			Element unitsView = (Element)this.elem("span", new Object() {
				String id = TextElement.this.property + "_units";
			});
			unitsView.innerHTML = "[" + units + "]";
			this.appendChild(unitsView);
		}
		
		// Runs after the input has been appended, so the value is written into an element already
		// in the document.
		this.setFormValue();
		
		if (Options.hasOptionEnabled(this._options, "autocomplete", false)) 	
		{
			Element autompleteDiv = (Element)this.elem("div");
			autompleteDiv.appendClassName("autocomplete");
			this.appendChild(autompleteDiv);
			String[] array = new String[] {};
			// The local choice array starts empty; real choices come from `updateChoices`, which
			// the autocompleter calls as `getUpdatedChoices`.
			auto = new Autocompleter.Local(elt, autompleteDiv, array, 
				new Object() {
					double frequency = 0.5;
					boolean autoSelect = true;
				}
			);
			auto.getUpdatedChoices = this.updateChoices.bind(this);
		}
	}
	
	public void setUnits(String u) {
		Element unitsView = $(this.property + "_units");
		if (unitsView != null) {
			// When render is 1, the brackets are kept, matching the edit UI; otherwise the units
			// are written plain, matching `setViewValue`.
			if (this.render == 1) {
				unitsView.innerHTML = "[" + u + "]";
			} else {
				unitsView.innerHTML = u;
			}
		}		
	}
	
	private String getUnits() {
		// A value such as "#{currency}" is resolved as the bean property "currency"; anything else
		// is returned unchanged.
		if (this.units != null && this.units.startsWith("#{") && this.units.endsWith("}")) {
			return this.view.getBeanPropertyValue(this.units.substring(2, length(this.units)-1));
		}
		return this.units;
	}
	
	
	// ----------------------- Auto-completer Methods ----------------------------------
	
	private void updateChoices() {
		String query = Javascript.dwr.util.getValue($(this.property));

		// The request key is the real property joined to the typed text, for example "name#Jo".
		this.view.autocomplete(this.getRealProperty() + "#" + query, 
								this.onAutocomplete.bind(this));
	}
	
	private void onAutocomplete(String[] result) {
		String query = Javascript.dwr.util.getValue($(this.property));
		// When the only result is exactly the typed text, the list is not redrawn.
		if (result.length != 1 || result[0] != query) {
			this.auto.updateChoices(this.decorateChoices(result));
		}	
	}
	
	private String decorateChoices(String[] array) {
		String[] ret = new String[]{};
		String entry = this.auto.getToken();
		// Stops once the autocompleter's `choices` limit is reached.
		for (int i = 0; i < array.length && ret.length < this.auto.options.choices; i++) {
			String elem = array[i];
			push(ret, "<li><strong>" + __("elem.substr(0, entry.length).escapeHTML()") + "</strong>"
					+ __("elem.substr(entry.length).escapeHTML()") + "</li>");
		}
		return "<ul>" + __("ret.join('')") + "</ul>";
	}
	
	@Override
	public void setViewValue() {
		Element content = this.setValueContent(this.formatValue(this._value));
		// Units are appended only when a value was rendered; an empty value gets the empty-value
		// display instead.
		if (content.innerHTML != null && content.innerHTML != "") {
			String units = this.getUnits();
			if (units != null) {
				Element unitsView = (Element)this.elem("span", new Object() {
					String id = TextElement.this.property + "_units";
				});
				unitsView.innerHTML = units;
				this.appendChild(unitsView);
			}
		} else this.setEmptyValue();
	}
	
	protected void setHtmlOptions(Element elt) {
		// The size defaults to 20; the other attributes have no default.
		this.setAttr(elt, "size", 20);
		this.setAttr(elt, "maxlength", null);
		this.setAttr(elt, "accesskey", null);
		this.setAttr(elt, "title", null);
	}
	
	@Override
	public void onFocus(Event event) {
		this.view.focusElement(this);
	}
	
	@Override
	public void enterElement() {
		super.enterElement();
		this.view.focusElement(this);
	}
	
	@Override
	public boolean visitTag(ModelVisitor visitor, org.dom4j.Element element) {
		String units = element.attributeValue("units");
		// For example, "label.kg" is replaced by its localized message before the base class
		// processes the tag.
		if (StringUtils.isNotBlank(units) && units.startsWith("label.")) {
			element.attribute("units").setValue(visitor.pageContext.getLocalizedMessage(units));
		}
		return super.visitTag(visitor, element);
	}

	@Override
	public String tagName() {
		return "text";
	}
}
