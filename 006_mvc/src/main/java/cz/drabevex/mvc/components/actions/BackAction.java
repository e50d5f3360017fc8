/*
 * Sends the browser one step back in history, hidden when the grid page disables its actions.
 */
package cz.drabevex.mvc.components.actions;

public class BackAction extends ActionElement {

	{
		actionName = "back";
	}

	protected void onInit() {
		if (gridPage != null && gridPage.disableActions) {
			put(_options, "disabled", true);
		}
	}
	@Override
	public void execute() {
		window.history.back();

	}
}
