/*
 * Resolves a String to a bean of a BeanWithId<Integer> type. Blank text gives null. Text in braces
 * is read as JSON into a new bean, which is then replaced by the stored bean with the same id if
 * one exists. Any other text is parsed as an Integer id and looked up. Once Spring has injected
 * its fields, the factory registers itself into the autowired GenericConversionService.
 */
package cz.drabevex.mvc.spring.convert;

import cz.drabevex.mvc.bean.core.BeanWithId;
import cz.drabevex.mvc.interfaces.BaseBeanService;
import cz.drabevex.mvc.util.BeanServiceUtil;
import cz.drabevex.mvc.bean.InstantiationUtils;
import cz.drabevex.mvc.util.TextUtils;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.ListableBeanFactory;
import org.springframework.core.convert.converter.Converter;
import org.springframework.core.convert.converter.ConverterFactory;
import org.springframework.core.convert.support.GenericConversionService;

/**
 * Podpora pro převod řetězce na Bean resp. vytáhnou jej, případně deserializuje z JSON
 * 
 */
public final class StringToBeanConverterFactory implements ConverterFactory<String, BeanWithId<Integer>>, InitializingBean {
	
	private static final class StringToBean<T extends BeanWithId<Integer>> implements Converter<String, T> {

		private final BaseBeanService<T, Integer> beanService;

		public StringToBean(
				BaseBeanService<T, Integer> bs) {
			this.beanService = bs;
		}

		@Override
		public T convert(String source) {
			if (StringUtils.isBlank(source)) {
				return null;
			} else if (isJSON(source)) {
				T parsed = buildFormJSON(source);
				// If the service finds a bean with the parsed id, that stored bean is returned and
				// the JSON's other values are dropped; otherwise the parsed bean itself is
				// returned.
				T bean = this.beanService.get(parsed.getId());
				if (bean == null || bean.getId() == null) {
					return parsed;
				}
				return bean;
			} else {
				// Integer.valueOf throws NumberFormatException for text that is not a whole
				// number, such as "abc", "1.5" or " 5" with a leading space.
				Integer id = Integer.valueOf(source);
				T bean = this.beanService.get(id);
				// A found bean that has no id gets the requested id, so "42" yields a bean whose
				// getId() is 42. A null lookup result is returned as null.
				if (bean != null && bean.getId() == null) {
					bean.setId(id);
				}
				return bean;
			}
		}

		private T buildFormJSON(String source) {
			T bean = this.beanService.create();
			// The bean comes from the service's create; InstantiationUtils.updateBean then fills
			// it from the JSON text.
			InstantiationUtils.updateBean(bean, source);
			return bean;
		}

		private boolean isJSON(String source) {
			return TextUtils.hasParens(source, '{', '}');
		}
	}
	
	/** The application context when Spring builds the factory, or a bean factory given by setBeanFactory. */
	@Autowired
	private ListableBeanFactory context;

	public void setBeanFactory(ListableBeanFactory beanFactory) {
		this.context = beanFactory;
	}

	@Autowired
	private GenericConversionService conversionService;

	
	/*
	 * (non-Javadoc)
	 * @see org.springframework.core.convert.converter.ConverterFactory#getConverter(java.lang.Class)
	 */
	@Override
	public <T extends BeanWithId<Integer>> Converter<String, T> getConverter(Class<T> targetType) {
		// A service bean registered in the application context for this type is preferred. Without
		// one, a simple service built from the class is used.
		BaseBeanService<T, Integer> bs = BeanServiceUtil.getBaseBeanService(context, targetType);
		if (bs == null) {
			bs = BeanServiceUtil.createSimpleBeanService(targetType);
		}
		return new StringToBean<T>(bs);
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		// Runs after autowiring, so conversionService is already injected when the factory adds
		// itself.
		this.conversionService.addConverterFactory(this);
	}

}
