package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.js.Function;

/**
 * Runs the action on the server through the page context, hidden when the grid page disables its
 * actions. Its own result callback is passed along with the call.
 */
public class RemoteActionElement extends ActionElement {

	protected Function onAction;
	
	@Override
	protected void onInit() {
		if (gridPage != null && gridPage.disableActions) {
			put(_options, "disabled", true);
		}
	}

	@Override
	public void execute() {
		context.invokeAction(actionName, null, onAction.bind(this));
	}
	
	private void onAction(boolean isSuccess) {
		if (isSuccess) {
			String hideOnSuccess = (String) get(_options, "hideOnSuccess");
			// On success the element hides itself only when the "hideOnSuccess" option is the
			// string "true".
			if (hideOnSuccess != null && hideOnSuccess == "true") {
				hide();
			}
		}
	}
	
	@Override 
	public String tagName() {
		return "action";
	}

}
