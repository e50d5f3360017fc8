/*
 * Text column for durations stored as whole minutes. They are shown as hours and zero-padded
 * minutes and edited with the hour-time element. Cells get the column style plus the "date-column"
 * class.
 */
package cz.drabevex.mvc.components.grid;

import cz.drabevex.mvc.components.form.HourTimeElement;
import cz.drabevex.mvc.components.form.ViewElement;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.JSObject;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.spring.SpringBean;

/**
 * Sloupec s hodnotou času, kde je čas uložen jako
 * integerová hodnota minut.
 */
@SpringBean
public class HourTimeColumn extends TextColumn {

	/** {@inheritDoc} */
	@Override
	public void columnHandler(Element td, Javascript.dwr.util.RowOptions options) {
		if (_style != null) {
			td.addClassName(_style);
		}
		td.appendClassName("date-column");
	}

	/**
	 * {@inheritDoc}
	 * @param value - value to format
	 */
	@Override
	public String displayHandler(Object value) {
		String data = (String) value;
		if (data != null) {
			Integer minutes = parseInt(data);
			// Zero or negative minutes show as nothing: null is returned instead of "0:00".
			if (minutes > 0) {
				data = formatTime(minutes);
			} else {
				data = null;
			}
		}
		return data;
	}

	/** Naformátuje počet minut do tvaru h:mm. */
	public static String formatTime(int minutes) {
		// Example: 135 minutes gives 2 hours and 15 minutes, "2:15"; 65 gives "1:05", because
		// minutes below 10 get a leading zero. Hours do not wrap at 24, so 1500 gives "25:00".
		int hours = parseInt(minutes / 60);
		int mins = parseInt(minutes % 60);
		return hours + ":" + (mins < 10 ? "0" : "") + mins;
	}

	/** {@inheritDoc} */
	@Override
	protected void extendEditor(ViewElement viewElt) {
		JSObject.extend(viewElt, HourTimeElement.prototype);
	}
	
	@Override
	public String tagName() {
		return "hour-time";
	}

}
