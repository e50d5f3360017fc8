/*
 * Date-field options that extend FormFieldOptions with display flags, a month count, a range and a
 * range property, and DWR converts them through MVCBeanConverter. The flags and the count are
 * boxed but start initialized, so a fresh instance holds no nulls among them. The range, viewType
 * and rangeProperty are strings and start as null. Each field is public and also has a getter and
 * setter pair.
 */
package cz.drabevex.mvc.js.api.options;

import cz.drabevex.mvc.dwr.MVCBeanConverter;

import org.directwebremoting.annotations.DataTransferObject;

/**
 * JavaScript date-field options
 * 
 */
@DataTransferObject(converter = MVCBeanConverter.class)
public class DateFieldOptions extends FormFieldOptions {
	// date-field-specific attributes
	public Boolean disableClean = false;
	/**
	 * The defaults are: inline display off, the input shown, navigation off, and align on.
	 */
	public Boolean showInline = false;
	public Boolean showInput = true;
	/**
	 * One month is shown unless a setter changes it. Being an Integer, it can still be set to
	 * null.
	 */
	public Integer showMonths = 1;
	/**
	 * The range bounds are kept as plain strings; nothing here parses or checks their order.
	 */
	public String rangeStart;
	public String rangeEnd;
	public Boolean showNav = false;
	public String viewType;
	public Boolean align = true;
	
	// date range property
	public String rangeProperty;
	
	public Boolean getDisableClean() {
		return disableClean;
	}
	
	public void setDisableClean(Boolean disableClean) {
		this.disableClean = disableClean;
	}
	
	public Boolean getShowInline() {
		return showInline;
	}
	public void setShowInline(Boolean showInline) {
		this.showInline = showInline;
	}
	public Boolean getShowInput() {
		return showInput;
	}
	public void setShowInput(Boolean showInput) {
		this.showInput = showInput;
	}
	public Integer getShowMonths() {
		return showMonths;
	}
	public void setShowMonths(Integer showMonths) {
		this.showMonths = showMonths;
	}
	public String getRangeStart() {
		return rangeStart;
	}
	public void setRangeStart(String rangeStart) {
		this.rangeStart = rangeStart;
	}
	public String getRangeEnd() {
		return rangeEnd;
	}
	public void setRangeEnd(String rangeEnd) {
		this.rangeEnd = rangeEnd;
	}
	public Boolean getShowNav() {
		return showNav;
	}
	public void setShowNav(Boolean showNav) {
		this.showNav = showNav;
	}
	public String getViewType() {
		return viewType;
	}
	public void setViewType(String viewType) {
		this.viewType = viewType;
	}
	public Boolean getAlign() {
		return align;
	}
	public void setAlign(Boolean align) {
		this.align = align;
	}
	public String getRangeProperty() {
		return rangeProperty;
	}
	public void setRangeProperty(String rangeProperty) {
		this.rangeProperty = rangeProperty;
	}
}
