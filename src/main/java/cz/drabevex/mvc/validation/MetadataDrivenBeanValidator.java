/*
 * Validates a bean by reflecting over its public setters and the annotations on them: a required
 * check, type checks for strings, numbers, dates and calendars, custom validator classes, and
 * recursion into nested beans with dotted paths. Problems are collected into one shared Messages
 * object rather than thrown.
 */
package cz.drabevex.mvc.validation;

import cz.drabevex.mvc.bean.Binder;
import cz.drabevex.mvc.bean.core.SimpleBean;
import cz.drabevex.mvc.context.BeanContextApi;
import cz.drabevex.mvc.messages.Messages;
import cz.drabevex.mvc.messages.PropertyBindException;
import cz.drabevex.mvc.util.ValidationUtils;
import cz.drabevex.mvc.validation.annotations.CustomValidator;
import cz.drabevex.mvc.validation.annotations.NestedFieldValidator;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;

public class MetadataDrivenBeanValidator<B extends SimpleBean> implements BeanValidator<B> {
	
	private static final Logger log = LoggerFactory.getLogger(MetadataDrivenBeanValidator.class);
	
	@Override
	public Messages validate (BeanContextApi<B> beanContext, B bean) {
		Messages messages = new Messages();
		validateBean(null, bean, messages);
		return messages;
	}

	@Override
	public void validateBean(String parentProperty, Object bean, Messages messages) {
		// A null bean adds nothing, so validate then returns empty Messages.
		if (bean == null) {
			return;
		}
		Class<? extends Object> clazz = bean.getClass();
		// Every public setter counts as a property, inherited ones included; a bridge method (such
		// as setId(Comparable) of a bean with a generic id) is none.
		for (Method m : clazz.getMethods()) {
			if (Binder.isSetter(m) && !m.isBridge()) {
				Class<? extends Object> type = m.getParameterTypes() [0];
				String property = BeanUtils.findPropertyForMethod(m).getName();
				// For example, parent "address" and setter setCity give "address.city", the path
				// used in every message for this property.
				String fullProperty = parentProperty != null ? parentProperty + "." + property : property;
				
				log.debug("validate " + property + ", clazz=" + type.getName());
				
				try {
					Object value = Binder.get(bean, property);
					
					// is required validation
					String key = ValidationUtils.isRequiredFieldMessage(m, bean, fullProperty);
					// A non-null key from ValidationUtils turns on the required check and names
					// its error.
					if (key != null) {
						doRequiredValidations(messages, fullProperty, value, type, key);
					}
					
					// Null values get only the required check.
					if (value != null) {
						// data type validations
						if (MetadataDrivenFieldValidator.isStringType(type)) {
							// Empty strings skip the string checks.
							if (StringUtils.isNotEmpty((String)value)) {
								MetadataDrivenFieldValidator.doStringTypeValidations(messages, m, fullProperty, (String)value);
							}
						}
						else if (MetadataDrivenFieldValidator.isNumberType(type)) {
							Number num = (Number)value;
							MetadataDrivenFieldValidator.doNumberTypeValidations(messages, m, num, fullProperty);
						}
						else if (MetadataDrivenFieldValidator.isDateType(type)) {
							Date date = (Date)value;
							MetadataDrivenFieldValidator.doDateValidations(messages, m, date, fullProperty);
						}
						else if (MetadataDrivenFieldValidator.isCalendarType(type)) {
							Calendar cal = (Calendar)value;
							MetadataDrivenFieldValidator.doDateValidations(messages, m, cal.getTime(), fullProperty);
						}
						else if (m.isAnnotationPresent(NestedFieldValidator.class)) {
							validateBean(fullProperty, value, messages);
						}
						
						// other validations
						if (m.isAnnotationPresent(CustomValidator.class)) {
							CustomValidator v = m.getAnnotation(CustomValidator.class);
							try {
								// A new validator instance per property gets the value as toString
								// text; a false result adds an error with the annotation key, the
								// path and the parameters.
								if (! v.validator().newInstance().validateProperty(v.parameters(), bean, fullProperty, value.toString())) {
									messages.add(new FieldValidationError(v.key(), fullProperty, v.parameters()));
								}
							}
							catch (InstantiationException e) {
								messages.add(new PropertyBindException(fullProperty, e));
							}
						}

					}
					
				}
				catch (IllegalAccessException e) {
					messages.add(new PropertyBindException(fullProperty, e));
				}
				
			}
		}
	}

	/**
	 * ValidationUtils decides what counts as missing for the setter's declared type.
	 */
	private void doRequiredValidations(Messages messages, String property, Object value, Class<? extends Object> type, String key) {
		if (ValidationUtils.isMissingValue(type, value)) {
			messages.add(new FieldValidationError(key, property));
		}
	}

}
