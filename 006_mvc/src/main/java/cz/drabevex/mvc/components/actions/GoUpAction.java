package cz.drabevex.mvc.components.actions;

/**
 * Runs the element's own onclick handler, and useDefaultOnclick keeps the "action-element" class
 * off the element.
 */
public class GoUpAction extends ActionElement {

	{
		actionName = "up";
	}

	@Override
	public void execute() {
		onclick();
	}
	
	@Override
	protected boolean useDefaultOnclick() {
		return true;
	}

}
