/*
 * A text box that filters the grid page's list on each key release, searching the configured
 * properties.
 */
package cz.drabevex.mvc.components.grid;

import cz.drabevex.mvc.js.Event;
import cz.drabevex.mvc.js.Javascript;

import java.util.Map;

@Deprecated
public class Filterbox extends FilterElement
{
	public String searchString;

	public String[] searchProperties;

	public Filterbox()
	{
		actionName = "filterbox";
	}

	public void execute(Event evt)
	{
		// The list is filtered again only when the text has changed since the last filter.
		String query = Javascript.dwr.util.getValue(this);
		if (query != searchString)
		{
			searchString = query;
			gridPage.view.filterList(searchString, searchProperties);
		}
	}

	public void init(Map options)
	{
		// The property attribute is a comma-separated list, so "name,code" gives two search
		// properties.
		String propertyAttr = (String) get(options, "property");
		if (propertyAttr != null)
			searchProperties = propertyAttr.split(",");
		onkeyup = execute.bindAsEventListener(this);
		focus();
	}
}
