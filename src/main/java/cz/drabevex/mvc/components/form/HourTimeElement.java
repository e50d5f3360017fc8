/*
 * Turns a time typed as "H:mm" or as a bare minute count into a total number of minutes, and
 * rewrites a bare number entered in the field into the HH:mm display form. getChangedValue parses
 * the text that getElementValue reads from the browser field. formatValue renders a minute count
 * through HourTimeColumn.formatTime.
 */
package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.components.grid.HourTimeColumn;
import cz.drabevex.mvc.js.JSObject;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.spring.SpringBean;

/**
 * Form element pro zadavani casu v minutach. Zobrazuje se ve standardnim tvaru HH:mm. V javascriptu je hodnota minutach (number).
 */
@SpringBean
public class HourTimeElement extends TextElement {

    @Override
    protected Object getChangedValue()  {
        String strValue = getElementValue();

        int hours = 0;
        int minutes = 0;
        
        // Empty or null text leaves hours and minutes at 0, so the result is 0.
        if (strValue != null && strValue != "") {
            int colon = strValue.indexOf(":");

            if (colon != -1){
                hours = parseInt(strValue.substring(0, colon));
                minutes = parseInt(strValue.substring(colon+1));
            }
            else {
                minutes = parseInt(strValue);
            }
        }
        
        // For "1:30", hours 1 and minutes 30 give 1*60+30 = 90. For "45", the result is 45.
        minutes += hours * 60;

        return minutes;
    }

    public String getElementValue() {
        String strValue = Javascript.dwr.util.getValue(property);

        if (strValue != null && strValue != "" && strValue.indexOf(":") == -1) {
            int minutes = parseInt(strValue); 
            
            // The field is rewritten to the formatted time, but the raw minute count is returned,
            // so getChangedValue still parses a plain number.
            Javascript.dwr.util.setValue(property, formatValue(minutes));
            
            strValue = minutes + "";
        }
        return strValue;
    }

    protected String formatValue(Object value) {
        if ((JSObject.isNumber(value)) || (JSObject.isString(value) && value != "")) {
            Integer minutes = parseInt((String) value);
            
            return HourTimeColumn.formatTime(minutes);
        }
        else {
            return (String) value;
        }
    }

    @Override
    public String tagName() {
        return "simple-time";
    }

}
