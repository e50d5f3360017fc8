package cz.drabevex.mvc.validation;

import cz.drabevex.mvc.bean.Bean;
import cz.drabevex.mvc.bean.core.SimpleBean;
import cz.drabevex.mvc.convert.DateConverter;
import cz.drabevex.mvc.messages.Messages;
import cz.drabevex.mvc.messages.PropertyBindException;
import cz.drabevex.mvc.validation.annotations.CustomValidator;
import cz.drabevex.mvc.validation.annotations.DateRangeValidator;
import cz.drabevex.mvc.validation.annotations.DoubleRangeValidator;
import cz.drabevex.mvc.validation.annotations.EmailValidator;
import cz.drabevex.mvc.validation.annotations.IntRangeValidator;
import cz.drabevex.mvc.validation.annotations.RegexValidator;
import cz.drabevex.mvc.validation.annotations.StringLengthValidator;
import cz.drabevex.mvc.validation.annotations.UrlValidator;

import java.beans.PropertyDescriptor;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default implementace {@link FieldValidator} rozhraní.
 * 
 * @param <B>
 *            typ Bean objektu.
 */
@SuppressWarnings(value = "unchecked")
public class MetadataDrivenFieldValidator<B> implements FieldValidator<B> {

    private static final Logger log = LoggerFactory.getLogger(MetadataDrivenFieldValidator.class);

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s.]+"); //$NON-NLS-1$

    private static final DateConverter DATE_CONVERTER = new DateConverter();

    /**
     * Every failure in resolving or reading the property path is turned into a
     * PropertyBindException message, so callers always get a Messages object back and never an
     * exception. Validation findings and bind failures travel in the same container.
     */
    @Override
    public Messages validate(B bean, String property, String value) {
        Messages messages = new Messages();
        try {
            validateProperty(messages, bean, property, property, value);
        } catch (IllegalAccessException e) {
            messages.add(new PropertyBindException(property, e));
        } catch (InvocationTargetException e) {
            // The wrapped cause is reported rather than the InvocationTargetException itself, so
            // the message carries the exception thrown by the getter.
            messages.add(new PropertyBindException(property, e.getCause()));
        } catch (NoSuchMethodException e) {
            messages.add(new PropertyBindException(property, e));
        } catch (IllegalArgumentException e) {
            messages.add(new PropertyBindException(property, e));
        }
        return messages;
    }

    /**
     * fullProperty stays unchanged through the recursion and is used in every message. property is
     * shortened one segment per level. For "a.b.c", messages name "a.b.c" while the last level
     * validates "c" on the bean read through a.b.
     */
    private void validateProperty(Messages messages, Object bean, String fullProperty, String property, String value)
            throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        log.debug(new StringBuilder("validate: property=").append(property).append(", value=").append(value).toString()); //$NON-NLS-1$ //$NON-NLS-2$
        if (property.contains(".")) { //$NON-NLS-1$
            // vytahneme si nejdriv vlastnost volajici objekt
            doVisitProperty(messages, bean, fullProperty, property, value);
        } else {
            // jsme na nejnizsi urovni, validujeme vlastnost
            doValidateProperty(messages, bean, fullProperty, property, value);
        }
    }

    private void doVisitProperty(Messages messages, Object bean, String fullProperty, String property, String value)
            throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // Only the first dot is split on. "a.b.c" gives basicProperty "a" and nestedProperty
        // "b.c", and the rest is handled by recursion.
        String basicProperty = property.substring(0, property.indexOf(".")); //$NON-NLS-1$
        String nestedProperty = property.substring(property.indexOf(".") + 1); //$NON-NLS-1$
        // If the intermediate bean is null, the next level receives a null bean, and the
        // descriptor lookup there decides what happens.
        Object nestedBean = PropertyUtils.getProperty(bean, basicProperty);
        validateProperty(messages, nestedBean, fullProperty, nestedProperty, value);
    }

    private void doValidateProperty(Messages messages, Object bean, String fullProperty, String nestedProperty, String value)
            throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // Annotations are read from the write method, so properties without a setter are skipped
        // entirely, including custom validation.
        PropertyDescriptor propertyDescriptor = PropertyUtils.getPropertyDescriptor(bean, nestedProperty);
        if (propertyDescriptor == null) {
            throw new NoSuchMethodException("Unknown property '" + nestedProperty + "'"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        Method m = propertyDescriptor.getWriteMethod();
        if (m != null) {
            // validace typu dle property datoveho typu
            doBasicValidations(messages, m, fullProperty, value, propertyDescriptor);
            // vlastni validace s pouzitim anotace CustomValidator
            doCustomValidations(messages, m, fullProperty, nestedProperty, bean, value);
        }
    }

    private void doCustomValidations(Messages messages, Method m, String fullProperty, String nestedProperty, Object bean, String value)
            throws IllegalAccessException {
        if (m.isAnnotationPresent(CustomValidator.class)) {
            CustomValidator v = m.getAnnotation(CustomValidator.class);
            try {
                // A new validator instance is created on every call. The class must have an
                // accessible no-arg constructor; otherwise InstantiationException or
                // IllegalAccessException is raised. A false result adds an error under the
                // annotation's key, with its parameters as arguments.
                if (!((CustomFieldValidator) v.validator().newInstance()).validateProperty(v.parameters(), bean, nestedProperty, value)) {
                    messages.add(new FieldValidationError(v.key(), fullProperty, v.parameters()));
                }
            } catch (InstantiationException e) {
                messages.add(new PropertyBindException(fullProperty, e));
            }
        }
    }

    /**
     * The order of type tests matters. A blank value skips the string rules and returns null from
     * the number and date checks, so empty input never causes a type or range error here.
     * Required-ness is left to RequiredFieldError.
     */
    private void doBasicValidations(Messages messages, Method m, String fullProperty, String value, PropertyDescriptor propertyDescriptor) {
        if (isStringType(propertyDescriptor.getPropertyType())) {
            if (StringUtils.isNotBlank(value)) {
                doStringTypeValidations(messages, m, fullProperty, value);
            }
        } else if (isNumberType(propertyDescriptor.getPropertyType())) {
            // test na ciselny datovy typ
            Number number = doNumberTypeCheck(messages, propertyDescriptor.getPropertyType(), fullProperty, value);
            // A null number means either blank input or a failed parse that has already produced a
            // TypeCheckError, so range rules never run on an unparsed value.
            if (number != null) {
                // pokud je cislo vporadku, validujeme rozsah
                doNumberTypeValidations(messages, m, number, fullProperty);
            }
        } else if (isBooleanType(propertyDescriptor.getPropertyType())) {
            doBooleanTypeCheck(messages, fullProperty, value);
        } else if (isDateType(propertyDescriptor.getPropertyType()) || isCalendarType(propertyDescriptor.getPropertyType())) {
            Date date = doDateTypeCheck(messages, propertyDescriptor.getPropertyType(), fullProperty, value);
            if (date != null) {
                doDateValidations(messages, m, date, fullProperty);
            }
        }
    }

    /**
     * Metoda kontroluje, zda je predana trida javaBean typu.
     * 
     * @param type
     *            trida objektu, kterou kontrolujeme.
     * @return <code>true</code> - je-li tridou javaBean objektu.
     */
    public static boolean isBeanType(Class<? extends Object> type) {
        return Bean.class.isAssignableFrom(type);
    }

    /**
     * Metoda kontroluje, zda je predana trida SimpleBean typu.
     * 
     * @param type
     *            trida objektu, kterou kontrolujeme.
     * @return <code>true</code> - je-li tridou SimpleBean objektu.
     */
    public static boolean isSimpleBeanType(Class<? extends Object> type) {
        return SimpleBean.class.isAssignableFrom(type);
    }

    /**
     * Metoda kontroluje, jestli se jedna o retezec.
     * 
     * @param type
     *            tridu datoveho typu.
     * @return <code>true</code> - pokud typ predstavuje retezec.
     */
    public static boolean isStringType(Class<? extends Object> type) {
        return String.class.equals(type);
    }

    /**
     * Metoda provede validace nastavene u gettru/settru dane property u retezcu.
     * 
     * @param messages
     *            Messages kontejner, kam se pripadne vlozi chyby.
     * @param m
     *            metoda set nastavujici property objektu.
     * @param property
     *            property objektu.
     * @param value
     *            hodnota nastavene property.
     */
    public static void doStringTypeValidations(Messages messages, Method m, String property, String value) {
        // All matching annotations on the setter are applied, so one value can collect several
        // errors. Annotations of other types are ignored.
        for (Annotation annotation : m.getAnnotations()) {
            if (RegexValidator.class.equals(annotation.annotationType())) {
                doValidation((RegexValidator) annotation, messages, property, value);
            } else if (StringLengthValidator.class.equals(annotation.annotationType())) {
                doValidation((StringLengthValidator) annotation, messages, property, value);
            } else if (EmailValidator.class.equals(annotation.annotationType())) {
                doValidation((EmailValidator) annotation, messages, property, value);
            } else if (UrlValidator.class.equals(annotation.annotationType())) {
                doValidation((UrlValidator) annotation, messages, property, value);
            }
        }
    }

    /**
     * Validace typu pomoci regularnich vyrazu.
     * 
     * @param v
     *            anotace s nastavenym vzorem RegexValidator.
     * @param messages
     *            Messages kontejner, kam se pripadne vlozi chyby.
     * @param property
     *            property objektu.
     * @param value
     *            hodnota nastavene property.
     */
    public static void doValidation(RegexValidator v, Messages messages, String property, String value) {
        // The expression is compiled on every call. matches() requires the whole value to match,
        // not just a part of it.
        Pattern pattern = Pattern.compile(v.expression());
        if (!pattern.matcher(value).matches()) {
            messages.add(new FieldValidationError(v.key(), property, v.expression()));
        }
    }

    /**
     * Validace rozsahu delky retezce.
     * 
     * @param v
     *            anotace s nastavenym vzorem StringLengthValidator.
     * @param messages
     *            Messages kontejner, kam se pripadne vlozi chyby.
     * @param property
     *            property objektu.
     * @param value
     *            hodnota nastavene property.
     */
    public static void doValidation(StringLengthValidator v, Messages messages, String property, String value) {
        // Length is measured after trimming, so "  ab " counts as 2. Both bounds are inclusive,
        // and both failures report the same key with min and max.
        if (value.trim().length() < v.minLength()) {
            messages.add(new FieldValidationError(v.key(), property, v.minLength(), v.maxLength()));
        }
        if (value.trim().length() > v.maxLength()) {
            messages.add(new FieldValidationError(v.key(), property, v.minLength(), v.maxLength()));
        }
    }

    /**
     * Validace pomoci EMAIL validatoru.
     * 
     * @param v
     *            anotace s nastavenym vzorem EmailValidator.
     * @param messages
     *            Messages kontejner, kam se pripadne vlozi chyby.
     * @param property
     *            property objektu.
     * @param value
     *            hodnota nastavene property.
     */
    public static void doValidation(EmailValidator v, Messages messages, String property, String value) {
        if (!EMAIL.matcher(value.trim()).matches()) {
            messages.add(new FieldValidationError(v.key(), property));
        }
    }

    /**
     * Validace URL.
     * 
     * @param v
     *            anotace s nastavenym vzorem UrlValidator.
     * @param messages
     *            Messages kontejner, kam se pripadne vlozi chyby.
     * @param property
     *            property objektu.
     * @param value
     *            hodnota nastavene property.
     */
    public static void doValidation(UrlValidator v, Messages messages, String property, String value) {
        try {
            if (new URL(value.trim()).getHost().isEmpty()) {
                messages.add(new FieldValidationError(v.key(), property));
            }
        } catch (MalformedURLException e) {
            messages.add(new FieldValidationError(v.key(), property));
        }
    }

    /**
     * Zjisti, zda objekt je ciselneho typu.
     * 
     * @param type
     *            testovany typ.
     * @return <code>true</code> - pokud se jedna o ciselny typ.
     */
    public static boolean isNumberType(Class<? extends Object> type) {
        // This covers every Number subclass, including BigInteger and BigDecimal. char is not
        // treated as numeric.
        if (!Number.class.isAssignableFrom(type) && !byte.class.equals(type) && !short.class.equals(type)
                && !int.class.equals(type) && !long.class.equals(type) && !float.class.equals(type) && !double.class.equals(type)) {
            return false;
        }
        return true;
    }

    /**
     * Konverze retezce pro pripad konkretniho datoveho typu ciselne hodnoty.
     * 
     * @param messages
     *            Messages kontejner, kam se pripadne vlozi chyby.
     * @param type
     *            datovy typ cisleho objektu.
     * @param property
     *            property objektu.
     * @param value
     *            hodnota nastavene property.
     * @return objekt ciselneho datoveho typu.
     */
    public static Number doNumberTypeCheck(Messages messages, Class<? extends Object> type, String property, String value) {
        // A blank value returns null without an error. An unlisted Number subclass, such as
        // AtomicInteger, also returns null, silently.
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        Number number = null;
        if (Byte.class.equals(type) || byte.class.equals(type)) {
            try {
                number = new Byte(value);
            } catch (Exception e) {
                messages.add(new TypeCheckError(property, "label.byte")); //$NON-NLS-1$
            }
        } else if (Short.class.equals(type) || short.class.equals(type)) {
            try {
                number = new Short(value);
            } catch (Exception e) {
                messages.add(new TypeCheckError(property, "label.short")); //$NON-NLS-1$
            }
        } else if (Integer.class.equals(type) || int.class.equals(type)) {
            try {
                number = new Integer(value);
            } catch (Exception e) {
                messages.add(new TypeCheckError(property, "label.int")); //$NON-NLS-1$
            }
        } else if (Long.class.equals(type) || long.class.equals(type)) {
            try {
                number = new Long(value);
            } catch (Exception e) {
                messages.add(new TypeCheckError(property, "label.long")); //$NON-NLS-1$
            }
        } else if (Float.class.equals(type) || float.class.equals(type)) {
            try {
                // A comma is accepted as the decimal separator, so "3,5" parses as 3.5. Integer
                // types do not get this replacement, so "3,5" fails for int.
                number = new Float(value.replace(',', '.'));
            } catch (Exception e) {
                messages.add(new TypeCheckError(property, "label.float")); //$NON-NLS-1$
            }
        } else if (Double.class.equals(type) || double.class.equals(type)) {
            try {
                number = new Double(value.replace(',', '.'));
            } catch (Exception e) {
                messages.add(new TypeCheckError(property, "label.double")); //$NON-NLS-1$
            }
        } else if (BigInteger.class.equals(type)) {
            try {
                number = new BigInteger(value);
            } catch (Exception e) {
                messages.add(new TypeCheckError(property, "label.BigInteger")); //$NON-NLS-1$
            }
        } else if (BigDecimal.class.equals(type)) {
            try {
                number = new BigDecimal(value.replace(',', '.'));
            } catch (Exception e) {
                messages.add(new TypeCheckError(property, "label.BigDecimal")); //$NON-NLS-1$
            }
        }
        return number;
    }

    /**
     * Validace pro ciselne hodnoty.
     * 
     * @param messages
     *            Messages kontejner, kam se pripadne vlozi chyby.
     * @param m
     *            metoda nastavujici property.
     * @param number
     *            Number objekt contenici datovy typ konkretni hodnoty.
     * @param property
     *            property objektu.
     */
    public static void doNumberTypeValidations(Messages messages, Method m, Number number, String property) {
        for (Annotation annotation : m.getAnnotations()) {
            if (IntRangeValidator.class.equals(annotation.annotationType())) {
                doValidate((IntRangeValidator) annotation, messages, property, number);
            } else if (DoubleRangeValidator.class.equals(annotation.annotationType())) {
                doValidate((DoubleRangeValidator) annotation, messages, property, number);
            }
        }
    }

    /**
     * Validace ciselneho int rozsahu.
     * 
     * @param v
     *            anotace s nastavenym vzorem IntRangeValidator.
     * @param messages
     *            Messages kontejner, kam se pripadne vlozi chyby.
     * @param property
     *            property objektu.
     * @param value
     *            hodnota nastavene property.
     */
    public static void doValidate(IntRangeValidator v, Messages messages, String property, Number value) {
        // The generic range key is narrowed when one bound keeps its default. A min of
        // Integer.MIN_VALUE means only max was set, so the max-only message is used.
        String key = v.key();
        if (Validations.INT_RANGE_ERROR.equals(key)) {
            if (v.min() == Integer.MIN_VALUE) {
                key = Validations.INT_MAX_ERROR;
            } else if (v.max() == Integer.MAX_VALUE) {
                key = Validations.INT_MIN_ERROR;
            }
        }
        // intValue() truncates. For a long 3000000000, intValue() wraps to a negative number, and
        // 7.9 on a double becomes 7, before the comparison.
        if ((value.intValue() > v.max()) || (value.intValue() < v.min())) {
            messages.add(new FieldValidationError(key, property, v.min(), v.max()));
        }
    }

    /**
     * Validace ciselneho double rozsahu.
     * 
     * @param v
     *            anotace s nastavenym vzorem DoubleRangeValidator.
     * @param messages
     *            Messages kontejner, kam se pripadne vlozi chyby.
     * @param property
     *            property objektu.
     * @param value
     *            hodnota nastavene property.
     */
    public static void doValidate(DoubleRangeValidator v, Messages messages, String property, Number value) {
        String key = v.key();
        // NaN marks an unset bound. If both min variants are NaN, only an upper limit exists, so
        // the max-only key is chosen.
        if (Validations.DOUBLE_RANGE_ERROR.equals(key)) {
            if (Double.isNaN(v.minExclusive()) && Double.isNaN(v.minInclusive())) {
                key = Validations.DOUBLE_MAX_ERROR;
            } else if (Double.isNaN(v.maxExclusive()) && Double.isNaN(v.maxInclusive())) {
                key = Validations.DOUBLE_MIN_ERROR;
            }
        }
        // Inclusive takes precedence over exclusive when both are set. The bracket symbols record
        // which one was used for the message, e.g. "<" 0 .. 10 ")" for min inclusive 0 and max
        // exclusive 10.
        double min = !Double.isNaN(v.minInclusive()) ? v.minInclusive() : v.minExclusive();
        double max = !Double.isNaN(v.maxInclusive()) ? v.maxInclusive() : v.maxExclusive();
        String minType = !Double.isNaN(v.minInclusive()) ? "<" : "("; //$NON-NLS-1$ //$NON-NLS-2$
        String maxType = !Double.isNaN(v.maxInclusive()) ? ">" : ")"; //$NON-NLS-1$ //$NON-NLS-2$
        // The upper and lower bounds are checked independently, so a value cannot produce more
        // than two errors. Exclusive bounds also reject equality: with maxExclusive 10, 10.0
        // fails.
        if (!Double.isNaN(v.maxInclusive()) && value.doubleValue() > v.maxInclusive()) {
            messages.add(new FieldValidationError(key, property, minType, min, max, maxType));
        } else if (!Double.isNaN(v.maxExclusive()) && value.doubleValue() >= v.maxExclusive()) {
            messages.add(new FieldValidationError(key, property, minType, min, max, maxType));
        }
        if (!Double.isNaN(v.minInclusive()) && value.doubleValue() < v.minInclusive()) {
            messages.add(new FieldValidationError(key, property, minType, min, max, maxType));
        } else if (!Double.isNaN(v.minExclusive()) && value.doubleValue() <= v.minExclusive()) {
            messages.add(new FieldValidationError(key, property, minType, min, max, maxType));
        }
    }

    /**
     * Zjisti, zda objekt je boolean typu.
     * 
     * @param type
     *            testovany typ.
     * @return <code>true</code> - pokud se jedna o boolean typ.
     */
    public static boolean isBooleanType(Class<? extends Object> type) {
        if (!Boolean.class.equals(type) && !boolean.class.equals(type)) {
            return false;
        }
        return true;
    }

    /**
     * Kontrola boolean hodnoty.
     * 
     * @param messages
     *            Messages kontejner, kam se pripadne vlozi chyby.
     * @param property
     *            property objektu.
     * @param value
     *            hodnota nastavene property.
     */
    public static void doBooleanTypeCheck(Messages messages, String property, String value) {
        if (value == null || value.trim().length() == 0) {
            return;
        }
        try {
            // Only "true" and "false", in any case, are accepted. "yes" or "1" gives a type error.
            if (!Boolean.valueOf(value) && !"false".equalsIgnoreCase(value)) { //$NON-NLS-1$
                messages.add(new TypeCheckError(property, "label.boolean")); //$NON-NLS-1$
            }
        } catch (Exception e) {
            messages.add(new TypeCheckError(property, "label.boolean")); //$NON-NLS-1$
        }
    }

    /**
     * Zjisti, zda objekt je Calendar typu.
     * 
     * @param type
     *            testovany typ.
     * @return <code>true</code> - pokud je typem Calendar.
     */
    public static boolean isCalendarType(Class<? extends Object> type) {
        return Calendar.class.isAssignableFrom(type);
    }

    /**
     * Zjisti, zda objekt je Date typu.
     * 
     * @param type
     *            testovany typ.
     * @return <code>true</code> - pokud je typem Date.
     */
    public static boolean isDateType(Class<? extends Object> type) {
        return Date.class.isAssignableFrom(type);
    }

    /**
     * Validace datoveho typu.
     * 
     * @param messages
     *            Messages kontejner, kam se pripadne vlozi chyby.
     * @param m
     *            metoda nastavujici property objektu.
     * @param date
     *            datum.
     * @param property
     *            property objektu.
     */
    public static void doDateValidations(Messages messages, Method m, Date date, String property) {
        for (Annotation annotation : m.getAnnotations()) {
            if (DateRangeValidator.class.equals(annotation.annotationType())) {
                doValidate((DateRangeValidator) annotation, messages, property, date);
            }
        }
    }

    /**
     * Validace rozsahu data; meze se zadavaji ve formatech {@link DateConverter}.
     * 
     * @param v
     *            anotace s nastavenym vzorem DateRangeValidator.
     * @param messages
     *            Messages kontejner, kam se pripadne vlozi chyby.
     * @param property
     *            property objektu.
     * @param date
     *            hodnota nastavene property.
     */
    public static void doValidate(DateRangeValidator v, Messages messages, String property, Date date) {
        String key = v.key();
        if (Validations.DATE_RANGE_ERROR.equals(key)) {
            if (StringUtils.isBlank(v.min())) {
                key = Validations.DATE_MAX_ERROR;
            } else if (StringUtils.isBlank(v.max())) {
                key = Validations.DATE_MIN_ERROR;
            }
        }
        Date min = (Date) DATE_CONVERTER.convert(Date.class, v.min());
        Date max = (Date) DATE_CONVERTER.convert(Date.class, v.max());
        if ((min != null && date.before(min)) || (max != null && date.after(max))) {
            messages.add(new FieldValidationError(key, property, v.min(), v.max()));
        }
    }

    /**
     * Kontrola datove hodnoty.
     * 
     * @param messages
     *            Messages kontejner, kam se pripadne vlozi chyby.
     * @param type
     *            Datovy typ kontrolovaneho date.
     * @param property
     *            property objektu.
     * @param value
     *            hodnota nastavene property.
     * @return date
     */
    public static Date doDateTypeCheck(Messages messages, Class<? extends Object> type, String property, String value) {
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        Date date = (Date) DATE_CONVERTER.convert(Date.class, value);
        if (date == null) {
            messages.add(new TypeCheckError(property, "label.date")); //$NON-NLS-1$
        }
        return date;
    }

}
