/*
 * Toggle settings held in a standalone class: a condition string, a property, an operation, on and
 * neg flags, and a values array. DWR converts the class through MVCBeanConverter and builds
 * instances with the no-argument constructor. Server code can instead use the four-argument
 * constructor.
 */
package cz.drabevex.mvc.js.api.options;

import cz.drabevex.mvc.dwr.MVCBeanConverter;

import org.directwebremoting.annotations.DataTransferObject;

@DataTransferObject(converter = MVCBeanConverter.class)
public class ToggleOptions {
	// field properties
	public String cond;
	public String property;
	public String operation;
	public boolean on;
	public boolean neg;
	public String[] values;
	
	/**
	 * Default constructor for DWR
	 */
	public ToggleOptions() {
		
	}
	
	/**
	 * Stores the values array by reference without copying it. The operation field is not set and
	 * stays null until setOperation is called.
	 */
	public ToggleOptions(String cond, String property, boolean on, String[] values) {
		this.cond = cond;
		this.property = property;
		this.on = on;
		this.values = values;
		// Sets neg to false explicitly, although false is already the default for a primitive
		// boolean.
		this.neg = false;
	}
	
	public String getCond() {
		return cond;
	}
	
	public void setCond(String cond) {
		this.cond = cond;
	}
	
	public boolean isOn() {
		return on;
	}
	
	public void setOn(boolean on) {
		this.on = on;
	}
	
	public boolean isNeg() {
		return neg;
	}
	
	public void setNeg(boolean neg) {
		this.neg = neg;
	}
	
	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public String[] getValues() {
		return values;
	}

	public void setValues(String[] values) {
		this.values = values;
	}
}
