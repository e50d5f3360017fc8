package cz.drabevex.mvc.components.actions;

/**
 * Loads the previous bean into the form view.
 */
public class PrevAction extends ActionElement {

	{
		actionName = "prev";
	}

	@Override
	public void execute() {
		formPage.view.loadPrevBean();
	}
}
