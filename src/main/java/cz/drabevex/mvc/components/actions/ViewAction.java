/*
 * Switches the form page's context to render mode 0, then redisplays the view's data.
 */
package cz.drabevex.mvc.components.actions;

public class ViewAction extends ActionElement {

	public ViewAction() {
		this.actionName = "view";
	}
	
	@Override
	public void execute() {
		formPage.context.setRender(0);
		formPage.view.viewData();
	}

}
