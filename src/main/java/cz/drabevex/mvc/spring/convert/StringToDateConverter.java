/*
 * Converts a String to a java.util.Date by delegating entirely to DateUtils.parseDate, which
 * decides the accepted formats.
 */
package cz.drabevex.mvc.spring.convert;

import cz.drabevex.mvc.util.DateUtils;

import java.util.Date;

import org.springframework.core.convert.converter.Converter;

/**
 * Konverze na Date pomocí DateUtils
 * 
 */
final class StringToDateConverter implements Converter<String, Date> {

	@Override
	public Date convert(String source) {
		return DateUtils.parseDate(source);
	}
	
}
