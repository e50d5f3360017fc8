/*
 * Filter page variant that switches off remote, definition and context loading through initOptions
 * and has no element of its own. Activation, suspension, show and hide do nothing. It always
 * reports itself active and never visible.
 */
package cz.drabevex.mvc.components;

import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.ComponentOperation;
import cz.drabevex.mvc.js.api.options.ComponentOptions;

/**
 * SimpleFilterPage poskytuje minimální implementaci filtr stránky, která nepracuje
 * s server-side page kontextem.
 */
public class SimpleFilterPage extends FilterPage {

	public SimpleFilterPage(ComponentOperation _parent, ComponentOptions opts) {
		super(_parent,opts);
	}
	
	@Override
	protected void initOptions(ComponentOptions opts) {
		Javascript.put(opts, "remote", false); 
		Javascript.put(opts, "loadDef", false); 
		Javascript.put(opts, "loadCtx", false);
	}

	@Override
	protected void doInit() {
		// Fires init and after:init on the page at once, with no loading step between them.
		this.page.fire("init", this.page);
		this.page.fire("after:init");
	}
	
	@Override
	protected void onInit() {
		initEvents();
		if (showFilter) activate();
		
		// Fired on this component after initEvents has wired its handlers.
		fire("after:init");
	}
	
	protected void createElement() {}
	
	@Override
	public void activate() {}
	
	@Override
	public void suspend() {}
	
	@Override
	public boolean isActive() {
		return true;
	}
	
	@Override
	public void show() {}
	
	@Override
	public void hide() {}
	
	@Override
	public boolean isVisible() {
		return false;
	}
	
}
