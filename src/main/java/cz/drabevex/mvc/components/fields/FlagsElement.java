package cz.drabevex.mvc.components.fields;

import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.components.util.Icons;
import cz.drabevex.mvc.components.util.Labels;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.SelectFieldOptions;
import cz.drabevex.mvc.js.context.EnumLabelBean;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Event;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.ecma.Hash;
import cz.drabevex.mvc.spring.context.PageComponent;

/**
 * Multi select flag field.
 *
 * Special radio button label set.
 *
 * @see		cz.drabevex.mvc.components.fields.RadioElement
 */
@PageComponent
public class FlagsElement extends RadioElement {


	/**
	 * Binary flags fields values.
	 */
	public Hash<Boolean>flags = null;


	// Function List


	protected
	Function setFlag;


	protected
	Function collectValue;


	protected
	Function collectText;


	/**
	 * Default constructor.
	 */
	public
	FlagsElement() {
	}


	/**
	 * Construct flags field.
	 *
	 * @param parent nested field or grid
	 * @param opts options
	 */
	public
	FlagsElement(
		final WidgetOperation parent
	,	final SelectFieldOptions opts
	) {
		super(parent, opts);
		// flags starts empty; resetFlags rebuilds it whenever the value changes.
		flags = new Hash<Boolean>();
	}


	/**
	 * This method return value for formular transport.
	 *
	 * @return		formated value
	 */
	@Override
	public
	String getElementValue() {
		// Checked options are joined by commas in label order, for example "A,B".
		return labels.findAll(isInputChecked.bind(this))
			.inject("", collectValue.bind(this));
	}


	/**
	 * Set field value.
	 *
	 * @param val value to set
	 */
	@Override
	public
	void setData(final String val) {
		final String data;
		if (Labels.isLabelBean(val)) {
			// A label bean contributes its labelValue; any other value, including null, is turned
			// into a string.
			data = ((EnumLabelBean)(Object)val).labelValue;
		} else {
			data = "" + val;
		}
		// Flags are rebuilt before the superclass stores the value so rendering sees the new
		// selection.
		resetFlags(data);
		super.setData(data);
	}


	@Override
	protected
	boolean onValueChanged(final Event event) {
		super.onValueChanged(event);
		resetFlags(value);
		return true;
	}


	@Override
	protected
	void resetView(final Element controls) {
		resetFlags(value);
		super.resetView(controls);
	}


	protected
	void resetFlags(final String data) {
		/* clear */
		flags = new Hash<Boolean>();
		// Splits the comma list; parts that do not match a known label are ignored, so "A,,X" sets
		// only A when X is unknown.
		Javascript.$A(data.split(",")).each(setFlag.bind(this));
	}


	protected
	void setFlag(final String val) {
		if (labels.get(val) != null) {
			flags.set(val, true);
		}
	}


	/**
	 * Check if checkbox is checked.
	 *
	 * @param _label label to render
	 * @return	status
	 */
	@Override
	protected
	boolean isSelected(final EnumLabelBean _label) {
		if (_label != null) {
			final Boolean flag = flags.get(_label.labelValue);
			// An option without a flag entry counts as unselected.
			return
				Javascript.mvc.isValid(flag)
				&& flag
			;
		} else {
			return false;
		}
	}


	/**
	 * Create view option.
	 *
	 * @param controls View element to append widget to
	 * @param _label _label to render
	 */
	@Override
	protected
	void createViewOption(final Element controls, final EnumLabelBean _label) {
		// The read-only view shows a check image per option instead of an input.
		final Element img = ComponentUtils.newImg(
			id + "-" + _label.labelValue
			, Icons.icon(isSelected(_label)
				? "/images/ico12x12/check-true.gif" :
				"/images/ico12x12/check-false.gif")
			);
		final Element labelElt = ComponentUtils.newRadioLabel(id, optionLabel(_label), img);
		/* nastaveni zobrazeni horizontalni/vertikalni */
		if (!vertical) {
			labelElt.appendClassName("inline");
		}
		controls.appendChild(labelElt);
	}


	/**
	 * Create option for input element.
	 *
	 * @param controls input element to append widget to
	 * @param _label _label to render
	 */
	@Override
	protected
	void createInputOption(final Element controls, final EnumLabelBean _label) {

		final Element inputElt = ComponentUtils.newFlag(id, property, _label);
		setHtmlOptions(inputElt);
		final Element labelElt = ComponentUtils.newRadioLabel(id, optionLabel(_label), inputElt);
		labelElt.appendClassName("checkbox");
		/* nastaveni zobrazeni horizontalni/vertikalni */
		if (!vertical) {
			labelElt.appendClassName("inline");
		}
		controls.appendChild(labelElt);
	}


	@Override
	public
	boolean hasChanged() {
		// Always reports a change, so the value is never skipped as unchanged.
		return true;
	}


	/**
	 * This method return view for grid value.
	 *
	 * @return		formated view
	 */
	@Override
	public
	String formattedValue() {
		return labels.findAll(isSelected.bind(this)).inject("", collectText.bind(this));
	}


	protected
	String collectValue(final String accu, final EnumLabelBean _label) {
		// Adds a comma only after the first entry, giving "A,B,C" without a leading separator.
		return accu + (accu != "" ? "," : "") + _label.labelValue;
	}


	protected
	String collectText(final String accu, final EnumLabelBean _label) {
		// The display text uses comma and space between option labels.
		return accu + (accu != "" ? ", " : "") + optionLabel(_label).labelText;
	}


	@Override
	public
	String tagName() {
		return "flags";
	}

}
