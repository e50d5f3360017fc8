/*
 * Runtime-retained type annotation that names the DWR Converter class for the annotated type. The
 * converter defaults to BeanConverter, and the annotation can carry optional name/value params for
 * that converter.
 */
package cz.drabevex.mvc.dwr;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.directwebremoting.convert.BeanConverter;
import org.directwebremoting.extend.Converter;

@Target(value = { ElementType.TYPE })
@Retention(value = RetentionPolicy.RUNTIME)
public @interface DataTransferObject {
	
	Class<? extends Converter> converter() default BeanConverter.class;
	
	/**
	 * Extra parameters for the {@link Converter}.
	 */
	Param[] params() default {};
	
}
