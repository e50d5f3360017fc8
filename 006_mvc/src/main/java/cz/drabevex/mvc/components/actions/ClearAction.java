package cz.drabevex.mvc.components.actions;

/**
 * Resets the form by making its view create a new bean.
 */
public class ClearAction extends ActionElement {

	{
		actionName = "clear";
	}

	@Override
	public void execute() {
		formPage.view.createBean();
	}
}
