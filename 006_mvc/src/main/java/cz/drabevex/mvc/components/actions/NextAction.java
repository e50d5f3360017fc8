package cz.drabevex.mvc.components.actions;

/**
 * Loads the next bean into the form view.
 */
public class NextAction extends ActionElement {

	{
		actionName = "next";
	}

	@Override
	public void execute() {
		formPage.view.loadNextBean();
	}
}
