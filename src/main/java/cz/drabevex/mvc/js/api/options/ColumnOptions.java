/*
 * Grid column options that add a bound bean property, a numeric precision, a LinkInfo and a
 * null-value placeholder to ElementOptions. Each field is public and also has a getter and setter
 * pair. DWR converts the class through MVCBeanConverter.
 */
package cz.drabevex.mvc.js.api.options;

import cz.drabevex.mvc.components.util.LinkInfo;
import cz.drabevex.mvc.dwr.MVCBeanConverter;

import org.directwebremoting.annotations.DataTransferObject;

/**
 * JavaScript grid column options
 * 
 */
@DataTransferObject(converter = MVCBeanConverter.class)
public class ColumnOptions extends ElementOptions {
	// bean field properties
	public Integer precision;
	/**
	 * This field, linkInfo and nullValue stay null until they are set. precision is an Integer
	 * rather than an int, so it too can be left null instead of defaulting to 0.
	 */
	public String property;
	public LinkInfo linkInfo;
	
	// textual placeholder when value is null
	public String nullValue;
	
	/**
	 * Returns the placeholder exactly as stored, which may be null.
	 */
	public String getNullValue() {
		return nullValue;
	}
	
	public void setNullValue(String nullValue) {
		this.nullValue = nullValue;
	}

	public Integer getPrecision() {
		return precision;
	}
	public void setPrecision(Integer precision) {
		this.precision = precision;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public LinkInfo getLinkInfo() {
		return linkInfo;
	}

	public void setLinkInfo(LinkInfo linkInfo) {
		this.linkInfo = linkInfo;
	}	
}
