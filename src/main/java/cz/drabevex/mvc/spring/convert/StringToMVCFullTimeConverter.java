/*
 * Converts a String to MVCFullTime through MVCFullTime.fromString. After Spring injects the shared
 * GenericConversionService, the converter registers itself there.
 */
package cz.drabevex.mvc.spring.convert;

import cz.drabevex.mvc.util.datetime.MVCFullTime;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.convert.converter.Converter;
import org.springframework.core.convert.support.GenericConversionService;

/**
 * Konverze na MVCFullTime
 * 
 */
public final class StringToMVCFullTimeConverter implements Converter<String, MVCFullTime> {

	@Autowired
	private GenericConversionService conversionService;

	@Override
	public MVCFullTime convert(String source) {
		return MVCFullTime.fromString(source);
	}

	/**
	 * Runs after field injection, so the context must contain a GenericConversionService bean.
	 */
	@PostConstruct
	public void setup() {
		this.conversionService.addConverter(this);
	}

}
