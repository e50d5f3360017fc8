package cz.drabevex.mvc.components.actions;

/**
 * Sets the form context's render to 1 and then opens the form data for editing.
 */
public class EditAction extends ActionElement {

	{
		actionName = "edit";
	}

	@Override
	public void execute() {
		formPage.context.setRender(1);
		formPage.view.editData();
	}
}
