/*
 * Reads a date typed into a single text input as day.month.year, so users can type compact digits
 * that get expanded. On every keyup, assistDate inserts the dots as the user types.
 * getElementValue normalizes whatever is left, writes the result back into the field, and
 * getChangedValue parses it with pattern. createEditUI builds the input and a calendar icon, which
 * doDisableView and doEnableView toggle together. The static onClickDate opens the calendar.
 */
package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.Event;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.Javascript;

public class DateElement extends ViewElement
{    
    public static String pattern = "%d.%m.%Y";
	
	private Function assistDate;
	
	public static Function onClickDate;

	public static DateElement prototype;
	
 	public String getElementValue()
	{
 		String dateStr = (String) Javascript.dwr.util.getValue(property);
		// Eight bare digits are split as 2+2+4, for example 24121999 becomes 24.12.1999.
		if (dateStr != null && dateStr != "" && length(dateStr)==8 && dateStr.indexOf(".")==-1)
		{
			dateStr = (dateStr.substring(0,2)+"."+dateStr.substring(2,4)+"."+dateStr.substring(4));
			Javascript.dwr.util.setValue(property, dateStr);
		}
		else if (dateStr != null && dateStr != "" && length(dateStr)==6 && dateStr.indexOf(".")==-1)
		{
			String year = dateStr.substring(4); 
			// Six digits carry a two-digit year: below 70 it goes to the 2000s and otherwise to
			// the 1900s, so 241205 becomes 24.12.2005 and 241285 becomes 24.12.1985.
			if (parseInt(year)<70) year = "20"+year;
			else year = "19"+year;
			dateStr = (dateStr.substring(0,2)+"."+dateStr.substring(2,4)+"."+year);
			Javascript.dwr.util.setValue(property, dateStr);
		}
		
		// Short input without a trailing dot gets one, so "24.12" becomes "24.12." and "24"
		// becomes "24.", ready for the next step.
		if (dateStr != null && dateStr != "" && length(dateStr)<=5 && !dateStr.endsWith("."))
		{
			dateStr = dateStr+".";
		}		

		// A day, or a day and month, ending in a dot gets the current year, evaluated in
		// JavaScript, for example "24.12." becomes "24.12." plus that year. A day alone also
		// gets the current month before the year.
		if (dateStr != null && dateStr != "" && length(dateStr)<=6 && dateStr.endsWith("."))
		{
			if (dateStr.indexOf(".") == dateStr.lastIndexOf(".")) dateStr = dateStr+__("(new Date().getMonth()+1)")+".";
			dateStr = dateStr+__("new Date().getFullYear()");
			Javascript.dwr.util.setValue(property, dateStr);
		}
 		
 		// Empty input is returned as null rather than "".
 		if (dateStr != null && dateStr != "") return dateStr; else return null; 
	}
	
	protected Object getChangedValue() { return parseDate(getElementValue(), pattern); }
	
	public String formattedValue() { return printDate(_value, pattern); }
	
	/**
	 * Bound to keyup; after two characters with no dot it adds a dot, and after five characters
	 * with only one dot it adds the second, so "24" becomes "24." and "24.12" becomes "24.12.".
	 */
	private void assistDate()
	{
		String dateStr = (String) Javascript.dwr.util.getValue(property);
		String newDateStr = dateStr;
		if (length(dateStr)==2 && dateStr.indexOf(".")==-1)
		{
			newDateStr = newDateStr+".";
		}
		else if (length(dateStr)==5 && dateStr.substring(dateStr.indexOf(".")+1).indexOf(".")==-1)
		{
			newDateStr = newDateStr+".";
		}
		
		// If the user types a dot right after an inserted one, the doubled dot collapses, so
		// "24.." becomes "24.".
		if (newDateStr.endsWith(".."))
		{
			newDateStr = newDateStr.substring(0, length(newDateStr)-1);
		}

		// The field is written back only when a new string was built.
		if (newDateStr != dateStr) 
		{
			Javascript.dwr.util.setValue(property, newDateStr);
		}
	}
	
    public void setViewValue()
    {
		if (_value != null) 
		{
        	String dateStr = printDate((String) _value, pattern);
			setValueContent(dateStr);
		}
		else setEmptyValue();
    }
    
    public void setFormValue()
    {
    	if (_value != null) 
    	{    	
    		String dateStr = printDate((String) _value, pattern);
    		Javascript.dwr.util.setValue(property, dateStr);
    	}
    	else
    	{
    		Javascript.dwr.util.setValue(property, "");
    	}
    }
    
	public void createEditUI()
	{
		final String dateStr = printDate((String) _value, pattern);
		Element dateElt = (Element) elem("input", new Object()
		{
			String type = "text", id = property, value = dateStr;			
		});
		setAttr(dateElt, "size", 9);
		setAttr(dateElt, "title", null);
		appendChild(dateElt);
		dateElt.observe("keyup", assistDate.bind(this));
		
		Element imgElt = (Element) elem("img", new Object() 
		{ 
			String src = view.icon("/images/ico12x12/date.gif"), alt = "Výběr datumu"; 
		});
		imgElt.appendClassName("popup-date");
		imgElt.appendClassName("cursor-pointer");
		appendChild(imgElt);
	}
	
	protected void doDisableView()
	{
		Element view = $(property);
		if (view != null)
		{ 
			view.disable(); 
			// The calendar icon is the image that createEditUI appends right after the input, so
			// it is found by walking forward from the input.
			Element imgElt = view.next("IMG");
			if (imgElt != null) imgElt.hide();
		}
		processCallbacks();
	}

	protected void doEnableView()
	{
		Element view = $(property);
		if (view != null)
		{
			view.enable();
			Element imgElt = view.next("IMG");
			if (imgElt != null) imgElt.show();
		}
		processCallbacks();
	} 
   	
   	public static boolean onClickDate(final Event evt)
   	{
   		showCalendar(evt.element(), pattern);
   		// Stops the event and returns false, so the click does nothing but open the calendar.
   		evt.stop(); return false;
   	}

   	public void onFocus(Event event)
    {
    	view.focusElement(this);
    }

	public String tagName() { return "date"; }
	
}
