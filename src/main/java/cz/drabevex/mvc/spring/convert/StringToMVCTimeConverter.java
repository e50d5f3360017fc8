/*
 * Converts a String to MVCTime through MVCTime.fromString. After Spring injects the shared
 * GenericConversionService, the converter registers itself there.
 */
package cz.drabevex.mvc.spring.convert;

import cz.drabevex.mvc.util.datetime.MVCTime;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.convert.converter.Converter;
import org.springframework.core.convert.support.GenericConversionService;

/**
 * Konverze na MVCTime
 * 
 */
public final class StringToMVCTimeConverter implements Converter<String, MVCTime> {

	@Autowired
	private GenericConversionService conversionService;

	@Override
	public MVCTime convert(String source) {
		return MVCTime.fromString(source);
	}

	/**
	 * Runs after field injection, so the context must contain a GenericConversionService bean.
	 */
	@PostConstruct
	public void setup() {
		this.conversionService.addConverter(this);
	}

}
