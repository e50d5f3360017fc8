/*
 * Edits a duration stored as a whole number of minutes through a text field that shows hours and
 * minutes. getElementValue turns a bare number typed by the user into formatted time in the field,
 * getChangedValue turns the field text back into minutes, and formatValue renders minutes through
 * HourTimeColumn.formatTime.
 */
package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.components.grid.HourTimeColumn;
import cz.drabevex.mvc.js.JSObject;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.spring.SpringBean;

@SpringBean
public class HourTimeElement extends TextElement {

    @Override
    protected Object getChangedValue () {
        // "1:30" splits at the colon into 1 hour and 30 minutes, giving 90; "45" has no colon and
        // yields 45; null or empty text yields 0.
        String strValue = getElementValue();
        int hours = 0;
        int minutes = 0;
        int colonIndex = (strValue != null) ? strValue.indexOf(":") : -1;
        if ((strValue != null) && (strValue != "") && (colonIndex != -1)) {
            hours = parseInt(strValue.substring(0, colonIndex));
            minutes = parseInt(strValue.substring(colonIndex + 1));
        } else if ((strValue != null) && (strValue != "")) {
            minutes = parseInt(strValue);
        }
        minutes += 60 * hours;
        return minutes;
    }

    @Override
    public String getElementValue () {
        String strValue = Javascript.dwr.util.getValue(property);
        if ((strValue != null) && (strValue != "") && (strValue.indexOf(":") == -1)) {
            int minutes = parseInt(strValue);
            // A colon-less entry is taken as minutes, and the field is rewritten in formatted
            // form. The caller still receives the plain minute count.
            Javascript.dwr.util.setValue(property, formatValue(minutes));
            return "" + minutes;
        }
        return strValue;
    }

    @Override
    protected String formatValue (Object value) {
        if (JSObject.isNumber(value) || (JSObject.isString(value) && (value != ""))) {
            Integer minutes = parseInt((String)value);
            return HourTimeColumn.formatTime(minutes);
        }
        return (String)value;
    }

    @Override
    public String tagName () {
        return "simple-time";
    }

}
