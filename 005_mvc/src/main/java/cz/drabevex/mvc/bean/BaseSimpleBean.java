/*
 * Default SimpleBean that is never empty or inner; makeInner does nothing.
 */
package cz.drabevex.mvc.bean;

public class BaseSimpleBean implements SimpleBean {
	
	@Override
	public boolean empty() {
		return false;
	}
	
	@Override
	public boolean notEmpty() {
		return !empty();
	}
	@Override
	public void makeInner() {
		
	}
	
	@Override
	public boolean inner() {
		return false;
	}
}
