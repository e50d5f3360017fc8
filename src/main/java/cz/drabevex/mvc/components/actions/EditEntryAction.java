package cz.drabevex.mvc.components.actions;

/**
 * Opens the form data for editing without changing the render setting.
 */
public class EditEntryAction extends ActionElement {

	{
		actionName = "edit-entry";
	}

	@Override
	public void execute() {
		formPage.view.editData();
	}
}
