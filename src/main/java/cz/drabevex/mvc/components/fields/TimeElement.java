/*
 * Text input for a time of day that shapes typed text into an hours:minutes string and converts it
 * to and from a JSDate. Each keyup runs the lenient assistTime pass, which only cleans characters
 * and inserts a colon. Reading the value runs reformatTime, which also pads both parts to two
 * digits, clamps them and writes the normalized text back into the input. Parsing and printing use
 * timePattern, which the tag's pattern attribute sets and which falls back to DateTime.TIME in the
 * parent-aware constructor.
 */
package cz.drabevex.mvc.components.fields;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.components.util.DateTime;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.FormFieldOptions;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.ecma.JSDate;
import cz.drabevex.mvc.js.lib.jQuery;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class TimeElement extends InputField<JSDate,FormFieldOptions> {

    protected String timePattern;

    // bound keyup handler of the input
    private Function assistTime;

    public TimeElement() {
        super();
    }

    public TimeElement(WidgetOperation parent, FormFieldOptions opts) {
        super(parent, opts);

        // The no-argument constructor does not apply this default.
        if(Javascript.mvc.isNotValid(this.timePattern))
            this.timePattern = DateTime.TIME;
    }

    // --------------------------------
    // Value
    @Override
    public String getElementValue() {
        // Normalizes the raw input text and writes it back only if it changed, so the visible
        // field matches the returned value; for example '930' becomes '09:30'. Empty input yields
        // null.
        String timeStr = super.getElementValue(); // get input value
        if(timeStr!=null && timeStr != "") {
            String newTimeStr = reformatTime(timeStr);
            if(timeStr!=newTimeStr) {
                timeStr = newTimeStr;
                jQuery.Methods.j$("#" + id).val(timeStr);
            }
            return timeStr;
        }
        return null;
    }

    @Override
    protected JSDate getChangedValue() {
        String elementValue = getElementValue();
        if (elementValue!=null)
            return Javascript.parseTime(elementValue, timePattern);
        return null;
    }

    @Override
    public String formatValue(JSDate val) {
        if(val!=null)
            return Javascript.printTime(val,timePattern);
        return "";
    }

    // --------------------------------
    // Assist + Reformat
    private void assistTime() {
        // Keyup handler that reruns assistTime on the current text and touches the input only when
        // that text changed.
        String timeStr = (String) jQuery.Methods.j$("#" + id).val();
        String newTimeStr = assistTime(timeStr);
        if (newTimeStr != timeStr) {
            jQuery.Methods.j$("#" + id).val(newTimeStr);
        }
    }

    /**
     * Assist time input elements for keeping correct format and value.
     *
     * @param timeStr
     * @return assisted time String
     */
    public static String assistTime(String timeStr) {
        if(timeStr==null || timeStr =="")
            return "";


        String newTimeStr = timeStr;

        // replace unrecognized characters with colon
        newTimeStr = newTimeStr.replace((String)Javascript._JS("/[.,;]/g"), ":");
        // remove all other than 1234567890:
        newTimeStr = newTimeStr.replace((String)Javascript._JS("/[^0-9:]/g"), "").replace("::", ":");

        // Text with no digits or colons at all is empty at this point.
        if (newTimeStr == "") 
            return "";


        // Without a colon, the digit count decides the split. Two digits get a trailing colon
        // ('12' to '12:'), and three digits split after two when those are below 24 ('123' to
        // '12:3'), otherwise after one ('930' to '9:30'). Four or more split after two ('1230' to
        // '12:30'), and a single digit is left as it is.
        int colon = newTimeStr.indexOf(":");
        if (colon == -1) { // colon not present
            if (Javascript.length(newTimeStr) == 2) { // 2 digits, assume hour
                newTimeStr = newTimeStr + ":";
            } else if (Javascript.length(newTimeStr) == 3) {
                if (Javascript.parseInt(newTimeStr.substring(0,2), 10) < 24) { // 3 digits and first numbers are lower than 24, assume hours and minutes
                    newTimeStr = newTimeStr.substring(0,2) + ":" + newTimeStr.substring(2);
                } else {
                    newTimeStr = newTimeStr.substring(0,1) + ":" + newTimeStr.substring(1);
                }
            } else if (Javascript.length(newTimeStr) >= 4) {
                newTimeStr = assistHours(newTimeStr, 2) + ":" + assistMinutes(newTimeStr, 2);
            }
        } else if (colon > 0) { // colon present, it's not first character
            newTimeStr = assistHours(newTimeStr, colon) + ":" + assistMinutes(newTimeStr, colon + 1);
        }

        return newTimeStr;
    }

    /**
     * Reformat and validate time to correct format.
     *
     * @param timeStr
     * @return reformatted time
     */
    public static String reformatTime(String timeStr) {

        // After assistTime, the only colon-less result is a single digit, which is padded to hours
        // plus ':00' ('9' to '09:00'). Otherwise the text splits at the colon, so '12:' gives '12'
        // and an empty minute part '00', which makes '12:00'.
        String newTimeStr = assistTime(timeStr);
        if (newTimeStr == "") 
            return "";


        int colon = newTimeStr.indexOf(":");
        if (colon == -1) { // no colon present -> format the time and add colon ->
            if (Javascript.length(newTimeStr) <= 2) { // max 2 digits, take it as hours and add colon and minutes
                newTimeStr = reformatHours(newTimeStr, Javascript.length(newTimeStr)) + ":00";
            } else if (Javascript.length(newTimeStr) == 3) {
                newTimeStr = reformatHours(newTimeStr, 1) + ":" + reformatMinutes(newTimeStr, 1);
            } else if (Javascript.length(newTimeStr) >= 4) {
                newTimeStr = reformatHours(newTimeStr, 2) + ":" + reformatMinutes(newTimeStr, 2);
            }
        } else if (colon > 0) { // colon present, but not first character
            newTimeStr = reformatHours(newTimeStr, colon) + ":" + reformatMinutes(newTimeStr, colon + 1);
        }

        return newTimeStr;
    }

    private static String assistMinutes(String str, int idx) {
        if(Javascript.mvc.isEmpty(str))
            return "";
        String minsStr = str.substring(idx);
        if(Javascript.mvc.isEmpty(minsStr))
            return "";
        return minsStr.replace(":", "");
    }

    /**
     * Unlike assistMinutes, this gives '00' for an empty minute part and clamps and pads present
     * digits.
     */
    private static String reformatMinutes(String str, int idx) {
        if(Javascript.mvc.isEmpty(str))
            return "00";
        String minsStr = str.substring(idx);
        if(Javascript.mvc.isEmpty(minsStr))
            return "00";

        return formatMinutes(minsStr);
    }

    private static String formatMinutes(String minsStr) {
        // Parses the digits in base 10 and clamps anything above 59, so '75' gives '59' and '5'
        // gives '05'.
        int minutes = Javascript.parseInt(minsStr.replace(":", "").replace("00", "0"), 10);
        if (minutes > 59)
            minutes = 59;
        return formatTwoDigits(minutes);
    }

    private static String assistHours(String str, int endIdx) {
        if(Javascript.mvc.isEmpty(str))
            return "";

        // The assist pass returns the hour text before endIdx unpadded and unclamped.
        String hourStr = str.substring(0,endIdx);

        if(Javascript.mvc.isEmpty(hourStr))
            return "";

        return hourStr;
    }

    private static String reformatHours(String str, int endIdx) {
        if(Javascript.mvc.isEmpty(str))
            return "00";
        String hourStr = str.substring(0,endIdx);

        if(Javascript.mvc.isEmpty(hourStr))
            return "00";

        return formatHours(hourStr);
    }

    private static String formatHours(String hourStr) {
        // Cuts hours above 36 down: text containing a zero is divided by ten ('40' gives '04'),
        // and anything else is capped ('45' gives '36').
        int hours = Javascript.parseInt(hourStr.replace("00", "0"), 10);

        if (hours > 36)
            if (hourStr.indexOf("0") != -1)
                hours /= 10;
            else 
                hours = 36;

        return formatTwoDigits(hours);
    }

    // #################################################
    // Utils
    private static String formatTwoDigits(int val) {
        // Pads values below ten (7 to '07') and maps NaN from unparsable digits to an empty
        // string.
        return Javascript.isNaN(val) ? "" : "" + (val < 10?"0":"") + val;
    }

    // --------------------------------
    // Create elements
    @Override
    protected Element createInput(Element controls) {
        // A plain text input tagged input-time, whose keyup runs the bound assistTime so
        // formatting starts while typing and is finished when the value is read.
        Element inputElt = ComponentUtils.newInput(this.id, property, "text");
        inputElt.appendClassName("input-time");
        setHtmlOptions(inputElt);

        // assist & format
        inputElt.observe("keyup", assistTime.bind(this));

        return inputElt;
    }

    @Override
    protected void setHtmlOptions(Element elt) {
        super.setHtmlOptions(elt);
        // The four-character width is set after the inherited options.
        setAttr(elt, "size", 4);
    }

    @Override
    protected void processAttributes(TagContext ctx, TagInfo tag) {
        super.processAttributes(ctx, tag);
        // When present, the tag's pattern attribute is emitted as timePattern, which parsing and
        // printing use.
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "pattern", "timePattern");
    }

    @Override
    public String tagName() {
        return "time";
    }

}
