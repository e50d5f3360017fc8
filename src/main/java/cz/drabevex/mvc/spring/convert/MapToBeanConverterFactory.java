/*
 * Builds a bean of a requested BeanWithId<Integer> type from a Map. getConverter makes a simple
 * bean service for the target class. The returned converter creates a fresh bean and copies each
 * map entry onto the property named by that entry's key.
 */
package cz.drabevex.mvc.spring.convert;

import cz.drabevex.mvc.bean.Binder;
import cz.drabevex.mvc.bean.core.BeanWithId;
import cz.drabevex.mvc.interfaces.BaseBeanService;
import cz.drabevex.mvc.util.BeanServiceUtil;

import java.util.Map;

import org.springframework.core.convert.converter.Converter;
import org.springframework.core.convert.converter.ConverterFactory;

/**
 * Podpora pro převod Map na Bean
 * 
 */
public final class MapToBeanConverterFactory implements ConverterFactory<Map<?, ?>, BeanWithId<Integer>> {

	private static final class MapToBean<T extends BeanWithId<Integer>> implements Converter<Map<?, ?>, T> {

		private final BaseBeanService<T, Integer> beanService;

		public MapToBean(BaseBeanService<T, Integer> bs) {
			this.beanService = bs;
		}

		@Override
		public T convert(Map<?, ?> source) {
			// A new bean is created even for a null map, so the converter never returns null; null
			// input yields a bare bean.
			T bean = this.beanService.create();
			if (source != null) {
				for (Map.Entry<?, ?> entry : source.entrySet()) {
					Object sourceKey = entry.getKey();
					if (sourceKey != null) {
						// Keys of any type become property names through toString, so an Integer
						// key 1 targets property "1". Values reach Binder.set unconverted.
						String property = sourceKey.toString();
						Object sourceValue = entry.getValue();
						try {
							Binder.set(bean, property, sourceValue);
						} catch (ReflectiveOperationException e) {
							throw new IllegalArgumentException("Cannot set property '" + property + "'", e);
						}
					}
				}
				return bean;
			} else {
				return bean;
			}
		}

	}

	/*
	 * (non-Javadoc)
	 * @see org.springframework.core.convert.converter.ConverterFactory#getConverter(java.lang.Class)
	 */
	@Override
	public <T extends BeanWithId<Integer>> Converter<Map<?, ?>, T> getConverter(Class<T> targetType) {
		BaseBeanService<T, Integer> bs = BeanServiceUtil.createSimpleBeanService(targetType);
		return new MapToBean<T>(bs);
	}

}
