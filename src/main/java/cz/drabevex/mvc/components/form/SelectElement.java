/*
 * A select component that runs in the browser through the cz.drabevex.mvc.js types, plus a server-side
 * tag visitor. Labels arrive either pushed from the server in visitTag, or later through
 * view.getEnumLabels with setLabels as the callback. setLabels keys the labels by labelValue in
 * _labels and keeps their order in _labelList. A bean value is matched against a label by
 * labelValue, then id, then poradi; a plain value is matched by its string form. createEditUI
 * builds the select and setEnumLabels fills its options, while setViewValue and getSimpleValue
 * show the matched label.
 */
package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.components.Options;
import cz.drabevex.mvc.context.ModelVisitor;
import cz.drabevex.mvc.enums.EnumLabelBean;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.Event;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.ViewElementInput;
import cz.drabevex.mvc.util.PageUtil;

import org.directwebremoting.Browser;
import org.directwebremoting.WebContextFactory;

/**
 * Komponenta sloužící k zobrazení a editaci hodnot pomocí prvku "SELECT". vycházi ze ViewElementu
 * a upravuje jeho chování.
 */
public class SelectElement extends ViewElement {

	// ziskane hodnoty z atributu "labels" z XML
	public EnumLabelBean[] _labels = null;
	/**
	 * The same labels in their received order; this order drives the option order and the default
	 * first value, while _labels serves lookups by key.
	 */
	public EnumLabelBean[] _labelList = null;
	/**
	 * Priznak, zda je povoleno, aby select mohl hodnotu nastavit na "null".
	 */
	private boolean allowNull = false;

	/**
	 * Callback pro volani pri dokonceni nacitani seznamu moznych hodnot pro select.
	 */
	protected Function setLabels;

	public static SelectElement prototype;

	/**
	 * Vrati vybranou popisnou hodnotu.
	 * 
	 * @return Vybrana popisna hodnota.
	 */
	@Override
	public String getSimpleValue() {
		// Returns an empty string when labels are not loaded yet or the value matches no label.
		if (_labels != null) {
			EnumLabelBean label = getLabelValue();
			if (label != null) {
				return label.labelValue;
			}
		}
		return "";
	}

	/**
	 * Vrati vybranou popisnou hodnotu.
	 * 
	 * @return Vybrana popisna hodnota.
	 */
	private EnumLabelBean getLabelValue() {
		// The "" + prefix turns a numeric id or poradi into a string key, for example id 5 becomes
		// the key "5".
		if (isBean(_value)) { // načteno z object-value
			EnumLabelBean label = (EnumLabelBean) get(_labels, get(_value, "labelValue"));
			if (label == null) {
				label = (EnumLabelBean) get(_labels, "" + get(_value, "id"));
				if (label == null) {
					label = (EnumLabelBean) get(_labels, "" + get(_value, "poradi"));
				}
			}
			return label;
		} else {
			// A plain value is looked up by its string form, for example 3 gives "3" and null
			// gives "null".
			return (EnumLabelBean) get(_labels, "" + _value);
		}
	}

	/**
	 * Vlozi do obsahu span.value prislusny text pro vybranou hodnotu.
	 */
	@Override
	public void setViewValue() {
		// Falls back to setEmptyValue when labels are missing or no label matches.
		if (_labels != null) { // Načtené hodnoty pro select a vybraná hodnota;
			EnumLabelBean label = getLabelValue();
			if (label != null) {
				setValueContent(label.labelText);
				return;
			}
		}
		setEmptyValue();
	}

	/**
	 * Zjistí, zda zadaný popisek odpovídá hodnotě komponenty.
	 * 
	 * @param label
	 *            Popisek hodnoty v selectu, null pro prazdnou hodnotu.
	 * @return True, pokud je hodnota popisek odpovídá hodnotě komponenty, jinak false.
	 */
	protected boolean hasLabelValue(EnumLabelBean label) {
		if (label == null) {
			// A null label stands for the null option, which counts as selected when the value is
			// null or empty.
			return (_value == null || _value == "");
		} else {
			if (isBean(_value)) {
				return get(_value, "labelValue") == label.labelValue || get(_value, "id") == label.labelValue
						|| get(_value, "poradi") == label.labelValue;
			} else {
				return ("" + _value == "" + label.labelValue);
			}
		}
	}

	/**
	 * Nastavi hodnotu viewelementu hodnotou komponenty.
	 */
	@Override
	public void setFormValue() {
		// Writes the first non-null of labelValue, id and poradi into the field; if all three are
		// null, nothing is written.
		if (isBean(_value)) {
			Object val = get(_value, "labelValue");
			if (val != null) {
				Javascript.dwr.util.setValue(property, (String) val);
				return;
			}
			val = get(_value, "id");
			if (val != null) {
				Javascript.dwr.util.setValue(property, (String) val);
				return;
			}
			val = get(_value, "poradi");
			if (val != null) {
				Javascript.dwr.util.setValue(property, (String) val);
				return;
			}
		} else {
			Javascript.dwr.util.setValue(property, (String) _value);
		}
	}

	/**
	 * Nastavi labely pro select.
	 * 
	 * @param lbls
	 *            Labely pro select.
	 */
	protected void setLabels(EnumLabelBean[] lbls) {
		// The key index is rebuilt on every call, so new labels replace old ones instead of
		// merging, and a later label with the same labelValue wins.
		_labelList = lbls;
		_labels = new EnumLabelBean[0];
		for (int i = 0; i < _labelList.length; i++) {
			put(_labels, _labelList[i].labelValue, _labelList[i]);
		}
		if (render == 1 && !readonlyElement) {
			// u jiz vykresleneho selectu znovu vygeneruj volby
			setEnumLabels($(property));
		}
	}

	/**
	 * Vrati bezpecnou hodnotu. Pokud je hodnota null, je nastavena prvni vybrana hodnota, pokud mame
	 * nastaveno, ze select nemuze nastavit "null".
	 * 
	 * @param val
	 *            Hodnota ke kontrole.
	 * @return Bezpecna hodnota.
	 */
	@Override
	protected Object safeValue(Object val) {
		// Example: allowNull false, labels [A, B], value null, returns the bean A. Null is kept
		// when null is allowed or no labels are loaded yet.
		if ((val == null) && !allowNull && _labelList != null && _labelList.length != 0) {
			return _labelList[0];
		}
		return val;
	}

	/**
	 * Handler pro udalost oznaceni komponenty.
	 */
	@Override
	public void onFocus(Event event) {
		view.focusElement(this);
	}

	/**
	 * Funkce prenechava focus elementu.
	 */
	@Override
	public void enterElement() {
		// The parent's enter logic runs first, then the view is told this element has focus.
		super.enterElement();
		view.focusElement(this);
	}

	/**
	 * Vytvori prvek "select" pro editaci komponenty.
	 */
	@Override
	public void createEditUI() {
		// The anonymous object supplies the attributes; id = property lets
		// dwr.util.setValue(property) reach this select.
		final Element sel = (Element) this.elem("select", new Object() {
			String id = property;
		});
		setAttr(sel, "size", null);
		setAttr(sel, "multiple", null);
		setAttr(sel, "title", null);
		// With no labels yet, an empty select is appended at once and labels are requested; the
		// bound setLabels fills it later when it is already drawn and editable.
		if (_labels == null) {
			appendChild(sel);
			view.getEnumLabels(this.getRealProperty(), setLabels.bind(this));
		} else {
			setEnumLabels(sel);
			appendChild(sel);
		}
	}

	/**
	 * Nastavi labely pro select.
	 * 
	 * @param sel
	 *            Prvek select.
	 */
	protected void setEnumLabels(Element sel) {
		// The select is looked for in the passed element first, then among descendants, then by
		// the property id in the document.
		Element select = sel;
		if (select == null) {
			select = down("select");
		}
		if (select == null) {
			select = $(property);
		}
		if (select != null) {
			// The null option is appended before the labels, so it is the first choice.
			if (allowNull) { // pridej prvek reprezentujici "null"
				final ViewElementInput optionElt = (ViewElementInput) this.elem("option", new Object() {
					String id = property + ".null";
					String value = null;
				});
				if (hasLabelValue(null)) {
					optionElt.selected = true;
				}
				select.appendChild(optionElt);
			}
			// Options follow _labelList order, each with the id property + "." + labelValue.
			if ((this._labelList != null) && (this._labelList.length != 0)) {
				for (int i = 0; i < _labelList.length; i++) {
					final EnumLabelBean label = _labelList[i];
					final ViewElementInput optionElt = (ViewElementInput) this.elem("option", new Object() {
						String id = property + "." + label.labelValue;
						String value = label.labelValue;
					});
					optionElt.innerHTML = label.labelText;
					if (hasLabelValue(label)) {
						optionElt.selected = true;
					}
					select.appendChild(optionElt);
				}
			}
		} else {
			this.debugPrint(this.property + ": cannot invoke setEnumLabels; missing <select> .. </select> tag");
		}
	}

	/**
	 * Po inicializaci zkontroluje, zda je specifikovana konfigurace pro atribut "allowNull".
	 * 
	 * @param opt
	 */
	@Override
	protected void afterInit(Object opt) {
		// Null is allowed only when the "allowNull" option is enabled; the default is false.
		allowNull = Options.hasOptionEnabled(opt, "allowNull", false);
	}

	/**
	 * Vraci "select" - nazev elementu v predloze.
	 */
	@Override
	public String tagName() {
		return "select";
	}

	/**
	 * Zpracuje element v predloze stranky a zasle prohlizeci popisky hodnot pro select.
	 * 
	 * @param element
	 *            XML element v predloze.
	 * @return True, pokud se maji deti XML elementu preskocit, jinak false.
	 */
	@Override
	public boolean visitTag(final ModelVisitor visitor, final org.dom4j.Element element) {
		// The parent handles this tag first and its return value is not used; then the enum labels
		// for the property are pushed to the same browser session.
		super.visitTag(visitor, element);
		Browser.withSession(WebContextFactory.get().getScriptSession().getId(), new Runnable() {
			public void run() {
				String propertyName = element.attributeValue("property");
				PageUtil.setViewEnumLabels(propertyName, visitor.pageContext.getEnumLabels(propertyName));
			}
		});
		// Returns ignoreChildren() and not the parent's result.
		return ignoreChildren();
	}

}
