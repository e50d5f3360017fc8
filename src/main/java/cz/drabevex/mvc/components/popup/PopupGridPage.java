/*
 * Runs a grid page inside a popup window for picking a row. After init it binds Escape to close
 * the window, adds an unload handler in non-modal windows, listens for enter-row on the view and
 * loads the list. Entering a row hands that row to the modal returnValue or the opener's
 * returnValue and closes the window.
 */
package cz.drabevex.mvc.components.popup;

import cz.drabevex.mvc.components.page.GridPage;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.KPH;
import cz.drabevex.mvc.js.context.ListContext;
import cz.drabevex.mvc.js.ecma.Event;
import cz.drabevex.mvc.js.ecma.Function;

public class PopupGridPage extends GridPage
{
	private Function/*void*/ onLoadPopup;
	protected Function/*void*/ onEnterRow;
	private Function/*void*/ setReturnValue;
	private Function/*void*/ closeWindow;

	public PopupGridPage(ListContext _context, String _module)
	{
		super(_context, _module);
		register("after:init", onLoadPopup.bind(this));
	}

	private void onLoadPopup()
	{
		// 27 = Escape
		Javascript.mvc.kph.onKey(KPH.ESC_KEYCODE, closeWindow.bind(this), false);
		if (!Javascript.hasModalWindow())
			Event.observe(Javascript.window, "unload", setReturnValue.bind(this));
		this.getView().register("enter-row", onEnterRow.bind(this));
		// The list loads only after init, once the enter-row handler is in place.
		loadList();
	}

	protected void onEnterRow(Integer rowNum, Object row)
	{
		if (Javascript.hasModalWindow())
			Javascript.window.returnValue = row;
		else
			Javascript.self.opener.returnValue = row;
		// Closes the window right after the row is stored as the return value.
		Javascript.window.close();
	}
	
	private void setReturnValue()
	{
		Javascript.delayedWindowFocus(150);
	}
	
	private void closeWindow()
	{
		Javascript.window.close();
	}
}
