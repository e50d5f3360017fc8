/*
 * A Spring factory bean that exposes one GenericConversionService filled with this package's
 * converters and converter factories. Spring calls afterPropertiesSet once the bean is configured;
 * that call creates the service and registers every converter. getObject then hands out that same
 * instance. Converters constructed with conversionService receive the very service they are being
 * registered into. Spring's default converters come first; this package's converters follow.
 */
package cz.drabevex.mvc.spring.convert;

import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.convert.ConversionService;
import org.springframework.core.convert.support.DefaultConversionService;
import org.springframework.core.convert.support.GenericConversionService;

/**
 * Registr pro speciální konverze
 * 
 */
public class MvcConversionServiceFactoryBean implements FactoryBean<ConversionService>, InitializingBean {

	/**
	 * Stays null until afterPropertiesSet runs, so getObject returns null if it is called earlier.
	 */
	private GenericConversionService conversionService;

	/*
	 * (non-Javadoc)
	 * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
	 */
	@Override
	public void afterPropertiesSet() {
		this.conversionService = createConversionService();

		// Spring's own converters (strings, numbers, enums, locales, properties, arrays,
		// collections, maps, Object to Object), which this class once held as copies.
		DefaultConversionService.addDefaultConverters(conversionService);

		this.conversionService.addConverter(new StringToEnumSetConverter(conversionService));
		this.conversionService.addConverter(new StringToDateConverter());
		this.conversionService.addConverter(new StringToMVCTimeConverter());
		this.conversionService.addConverter(new StringToMVCFullTimeConverter());

		this.conversionService.addConverter(new ArrayToEnumSetConverter(conversionService));
		this.conversionService.addConverter(new CollectionToEnumSetConverter(conversionService));
		this.conversionService.addConverter(new MapToStringConverter(conversionService));
		
		// Registering a factory means one registration covers every BeanWithId<Integer> target
		// type. Each type gets its own converter from getConverter.
		this.conversionService.addConverterFactory(new MapToBeanConverterFactory());

		// Added after Spring's defaults, so these win over its Object to String and Object to
		// Object fallbacks for the same pairs.
		this.conversionService.addConverter(new ObjectToStringConverter());
		this.conversionService.addConverter(new ObjectToMapConverter(conversionService));
	}

	/**
	 * A subclass can override this to return its own GenericConversionService, and
	 * afterPropertiesSet still registers all converters into it.
	 */
	protected GenericConversionService createConversionService() {
		return new GenericConversionService();
	}

	@Override
	public ConversionService getObject() {
		return conversionService;
	}

	@Override
	public Class<? extends ConversionService> getObjectType() {
		// Reports GenericConversionService even when createConversionService is overridden to
		// return a subclass.
		return GenericConversionService.class;
	}

	@Override
	public boolean isSingleton() {
		// Each factory bean has one service: afterPropertiesSet builds it once, and getObject
		// keeps returning it.
		return true;
	}

}
