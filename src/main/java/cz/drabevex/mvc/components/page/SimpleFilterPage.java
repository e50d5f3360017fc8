/*
 * Runs a filter page that creates no element of its own. It forces the remote, loadDef and loadCtx
 * options off, and its init only fires the init events on the page. activate, suspend, show and
 * hide do nothing. It always reports itself as active and never as visible.
 */
package cz.drabevex.mvc.components.page;

import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.ComponentOperation;
import cz.drabevex.mvc.js.api.options.ComponentOptions;

public class SimpleFilterPage extends FilterPage
{
	public SimpleFilterPage(ComponentOperation _parent, ComponentOptions opts)
	{
		super(_parent, opts);
	}

	@Override
	protected void initOptions(ComponentOptions opts)
	{
		// These values are written into the options object, so they override whatever the caller
		// passed for these keys.
		Javascript.put(opts, "remote", false);
		Javascript.put(opts, "loadDef", false);
		Javascript.put(opts, "loadCtx", false);
	}

	/*
	 * Only fires the init events on the page
	 */
	@Override
	protected void doInit()
	{
		page.fire("init", page);
		page.fire("after:init");
	}

	@Override
	protected void onInit()
	{
		initEvents();
		// activate is empty in this class, so this branch does nothing here.
		if (showFilter)
			activate();
		fire("after:init");
	}
		
	/*
	 * No element is created
	 */
	@Override
	protected void createElement()
	{
	}

	/*
	 * Without an element it is put into no parent
	 */
	@Override
	protected ComponentOperation getParent()
	{
		return null;
	}
	
	@Override
	public void activate()
	{
	}
	
	@Override
	public void suspend()
	{
	}
	
	@Override
	public boolean isActive()
	{
		return true;
	}
	
	@Override
	public void show()
	{
	}
	
	@Override
	public void hide()
	{
	}
	
	@Override
	public boolean isVisible()
	{
		return false;
	}
}
