/*
 * Runs a form page inside a popup window. After init, Escape closes the window, and in a non-modal
 * window an unload handler calls Javascript.delayedWindowFocus(150). On leaving or saving without
 * errors, the edited bean goes to the modal window's returnValue or the opener's returnValue before
 * the window closes.
 */
package cz.drabevex.mvc.components.popup;

import cz.drabevex.mvc.components.page.FormPage;
import cz.drabevex.mvc.components.util.Messages;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.KPH;
import cz.drabevex.mvc.js.context.BeanContext;
import cz.drabevex.mvc.js.ecma.Event;
import cz.drabevex.mvc.js.ecma.Function;

public class PopupFormPage extends FormPage
{
	private Function/*void*/ onLoadPopup;
	private Function/*void*/ setReturnValue;
	private Function/*void*/ closeWindow;

	public PopupFormPage(BeanContext _context, String _module)
	{
		super(_context, _module);
		// Registered in the constructor so the popup key and unload handling is set up once init
		// has completed.
		register("after:init", onLoadPopup.bind(this));
		// A saved bean goes back to the opener as when the page is left.
		register("after:save", onLeave.bind(this));
	}

	private void onLoadPopup()
	{
		// 27 = Escape
		Javascript.mvc.kph.onKey(KPH.ESC_KEYCODE, closeWindow.bind(this), false);
		if (!Javascript.hasModalWindow())
			Event.observe(Javascript.window, "unload", setReturnValue.bind(this));
	}

	@Override
	protected void onLeave()
	{
		// With errors present, the window stays open and no value is returned.
		if (!Messages.hasErrors())
		{
			if (Javascript.hasModalWindow())
				Javascript.window.returnValue = bean;
			else
				Javascript.self.opener.returnValue = bean;
			// The dirty flag is cleared before the window closes, both here and in closeWindow.
			resetDirty();
			Javascript.window.close();
		}
	}
	
	private void setReturnValue()
	{
		Javascript.delayedWindowFocus(150);
	}
	
	private void closeWindow()
	{
		resetDirty();
		Javascript.window.close();
	}
}
