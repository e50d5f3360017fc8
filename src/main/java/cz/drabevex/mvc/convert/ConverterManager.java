/*
 * Registers one converter per target type in the global Commons BeanUtils ConvertUtils registry,
 * so later ConvertUtils conversions follow these rules. Integer wrappers and primitives fall back
 * to zero, booleans fall back to false, and the project's own converters handle decimals, dates,
 * enums and StringSet. StrictConverterManager writes the same registry with other defaults, so
 * whichever setupConverters call runs last decides the behaviour.
 */
package cz.drabevex.mvc.convert;

import cz.drabevex.mvc.enums.BooleanEnum;
import cz.drabevex.mvc.enums.NullEnum;
import cz.drabevex.mvc.enums.StringSet;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.ConvertUtilsBean;
import org.apache.commons.beanutils.Converter;
import org.apache.commons.beanutils.converters.BigIntegerConverter;
import org.apache.commons.beanutils.converters.BooleanConverter;
import org.apache.commons.beanutils.converters.IntegerConverter;
import org.apache.commons.beanutils.converters.LongConverter;
import org.apache.commons.beanutils.converters.ShortConverter;

public final class ConverterManager {

    /**
     * Zaregistruje sadu konverteru; ciselne typy maji vychozi hodnotu 0.
     */
    public static void setupConverters() {
        // Nothing here runs this automatically, unlike the static block in StrictConverterManager.
        // It must be called before conversions rely on these defaults; a second call simply
        // registers the same set again.
        // beanutils looks converters up by the exact class, so each enum type without its own
        // converter is sent to the one registered for Enum; converters registered before stay.
        final ConvertUtilsBean previous = BeanUtilsBean.getInstance().getConvertUtils();
        BeanUtilsBean.setInstance(new BeanUtilsBean(new ConvertUtilsBean() {
            @Override
            public Converter lookup(Class<?> clazz) {
                Converter converter = super.lookup(clazz) != null ? super.lookup(clazz) : previous.lookup(clazz);
                return converter == null && clazz != null && clazz.isEnum() ? super.lookup(Enum.class) : converter;
            }
        }));
        ConvertUtils.register(new BigIntegerConverter(BigInteger.valueOf(0)), BigInteger.class);

        ConvertUtils.register(new LongConverter(new Long(0)), Long.class);
        ConvertUtils.register(new LongConverter(new Long(0)), long.class);

        ConvertUtils.register(new IntegerConverter(new Integer(0)), Integer.class);
        ConvertUtils.register(new IntegerConverter(new Integer(0)), int.class);

        ConvertUtils.register(new ShortConverter(new Short((short)0)), Short.class);
        ConvertUtils.register(new ShortConverter(new Short((short)0)), short.class);

        // Double and Float get a FloatingPointConverter without a default, so null, blank or
        // unsupported input yields null even for the primitive targets. BigDecimal below falls
        // back to zero instead.
        ConvertUtils.register(new FloatingPointConverter(), Double.class);
        ConvertUtils.register(new FloatingPointConverter(), double.class);

        ConvertUtils.register(new FloatingPointConverter(), Float.class);
        ConvertUtils.register(new FloatingPointConverter(), float.class);

        ConvertUtils.register(new FloatingPointConverter(BigDecimal.valueOf(0)), BigDecimal.class);

        ConvertUtils.register(new BooleanConverter(Boolean.FALSE), Boolean.class);
        ConvertUtils.register(new BooleanConverter(Boolean.FALSE), boolean.class);

        ConvertUtils.register(new DateConverter(), Date.class);

        ConvertUtils.register(EnumTypeConverter.INSTANCE, NullEnum.class);
        ConvertUtils.register(EnumTypeConverter.INSTANCE, BooleanEnum.class);
        ConvertUtils.register(EnumTypeConverter.INSTANCE, Enum.class);

        ConvertUtils.register(new StringSetConverter(), StringSet.class);
    }

}
