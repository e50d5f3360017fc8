/*
 * A slider component built on CARPE.Slider. On the first setFormValue call with a rendered field,
 * it creates the slider and, unless "showValue" is off, a span that shows the value. Every later
 * call maps _value into 0..1 with sliderValue. A click on the slider line comes back through
 * setTargetValue, which maps the fraction onto minValue..maxValue and shows a whole number.
 * clearUI kills the slider so the next setFormValue builds a new one.
 */
package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.components.Options;
import cz.drabevex.mvc.js.CARPE;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.Function;

/**
 * Komponenta sloužící k zobrazení a editaci hodnot pomocí prvku "SLIDER". vycházi z TextElementu a
 * upravuje jeho chování.
 */
public class SliderElement extends TextElement {

	/**
	 * Instance slideru.
	 */
	private CARPE.Slider _slider;
	/**
	 * Instance pro indikaci konkretni hodnoty.
	 */
	private CARPE.Target _target;
	/**
	 * Callback na obsluhu kliknuti nad slider line.
	 */
	private Function setTargetValue;

	public static SliderElement prototype;

	/**
	 * Vyradi komponentu z editace.
	 */
	@Override
	public void clearUI() {
		// The slider is killed and cleared so setFormValue builds a fresh one; emptying innerHTML
		// also drops the value span.
		if (_slider != null) {
			_slider.kill();
			_slider = null;
		}
		innerHTML = "";
	}

	/**
	 * Nastavi hodnotu z komponenty do element=property. Pokud neni nastaven slider krouzek, vytvori jej s
	 * indikaci konkretni hodnoty.
	 */
	@Override
	public void setFormValue() {
		Element elt = $(property);
		if (elt != null) {
			// The slider is built only once per UI lifetime; later calls just move it.
			if (_slider == null) {
				// hodnota se zobrazuje, pokud volba "showValue" neni vypnuta
				_target = Options.hasOptionEnabled(_options, "showValue", true) ? createSliderTarget() : null;
				// The first object starts the slider at 0, shows feedback only with "showValue",
				// and points it at the span. The second object places the slider inside this
				// element before that span.
				_slider = new CARPE.Slider(property, new Object() {
					float value = 0;
					Element target = _target;
					boolean feedback = Options.hasOptionEnabled(_options, "showValue", true);
				}, new Object() {
					Element parent = SliderElement.this;
					Element before = _target;
				});
			}
			_slider.setValue(sliderValue());
			if (_target != null) {
				_target.innerHTML = formatValue(_value);
			}
		}
	}

	/**
	 * Prida na konec slider line indikator konkretni hodnoty. Zaroven nastavi obsluhu udalosti kliknuti na
	 * nej.
	 * 
	 * @return Vytvoreny span.
	 */
	private CARPE.Target createSliderTarget() {
		final CARPE.Target content = (CARPE.Target) elem("span");
		content.appendClassName("view-value");
		appendChild(content);
		content.innerHTML = formatValue(_value);

		final float minVal = Options.getFloatOption(_options, "minValue", 0.0F);
		final float maxVal = Options.getFloatOption(_options, "maxValue", 100.0F);
		// minVal and maxVal are bound in advance, so the slider calls back with only the fraction.
		content.setValue = setTargetValue.bind(this, minVal, maxVal);
		// The "units" text is added only next to a non-empty value. An empty value shows
		// emptyString when enabled, and nothing when disabled.
		if ((content.innerHTML != null) && (content.innerHTML != "")) {
			String units = (String) get(_options, "units");
			if (units != null) {
				appendChild(document.createTextNode(units));
			}
		} else {
			// prazdna hodnota
			if (_enabled) {
				content.innerHTML = this.emptyString;
			} else {
				content.innerHTML = "";
			}
		}
		return content;
	}

	/**
	 * Obsluhuje kliknuti na slider line. Nastavi hodnotu v indikatoru.
	 * 
	 * @param minVal
	 *            Minimalni hodnota.
	 * @param maxVal
	 *            Maximalni hodnota.
	 * @param val
	 *            Prepocitana hodnota (0.0-1.0)
	 */
	private void setTargetValue(float minVal, float maxVal, float val) {
		// Example: min 0, max 100, fraction 0.37 gives 37.0, and parseInt makes it 37.
		_target.innerHTML = formatValue(parseInt(new Float(minVal + (val * (maxVal - minVal))), 10));
	}

	/**
	 * Prepocitava hodnotu na slider rozsah.
	 * 
	 * @return Prepocitana hodnota.
	 */
	private float sliderValue() {
		float minVal = Options.getFloatOption(_options, "minValue", 0.0F);
		float maxVal = Options.getFloatOption(_options, "maxValue", 100.0F);
		// Null becomes 0 and is clamped to the range, then normalized. For example, with min 10
		// and max 20, 25 gives 1.0 and 15 gives 0.5.
		float val = parseFloat(safeValue(_value));
		if (val < minVal) {
			val = minVal;
		} else {
			if (val > maxVal) {
				val = maxVal;
			}
		}
		return parseFloat(val - minVal) / parseFloat(maxVal - minVal);
	}

	/**
	 * Zajisti, ze hodnota nebude undefined. Pro null vraci 0.
	 * 
	 * @param val
	 *            Kontrolovana hodnota.
	 * @return Kontrolovana hodnota, pokud je nastavena, jinak 0.
	 */
	@Override
	protected Object safeValue(Object val) {
		if (val != null) {
			return val;
		}
		// So an unset value puts the slider at 0, which sliderValue then raises to minValue.
		return 0;
	}

	/**
	 * Vraci "slider" - nazev elementu v predloze.
	 */
	@Override
	public String tagName() {
		return "slider";
	}
}
