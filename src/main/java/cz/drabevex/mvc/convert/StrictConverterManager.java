/*
 * Fills the same global ConvertUtils registry as ConverterManager, but the wrapper number types
 * get converters without a default. The BeanUtils converters there raise ConversionException on
 * missing or invalid input instead of yielding zero, while primitives still default to zero.
 * BigDecimal has no default either and yields null. Because the static block registers everything
 * on class load, merely loading this class overrides any earlier ConverterManager setup.
 */
package cz.drabevex.mvc.convert;

import cz.drabevex.mvc.enums.BooleanEnum;
import cz.drabevex.mvc.enums.NullEnum;
import cz.drabevex.mvc.enums.StringSet;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.converters.BigIntegerConverter;
import org.apache.commons.beanutils.converters.BooleanConverter;
import org.apache.commons.beanutils.converters.IntegerConverter;
import org.apache.commons.beanutils.converters.LongConverter;
import org.apache.commons.beanutils.converters.ShortConverter;

public final class StrictConverterManager {

    static {
        // Runs once when the class is initialised; a later explicit setupConverters call registers
        // the same set again.
        setupConverters();
    }

    /**
     * Zaregistruje sadu konverteru; objektove ciselne typy nemaji vychozi hodnotu.
     */
    public static void setupConverters() {
        ConvertUtils.register(new BigIntegerConverter(), BigInteger.class);

        ConvertUtils.register(new LongConverter(), Long.class);
        ConvertUtils.register(new LongConverter(new Long(0)), long.class);

        ConvertUtils.register(new IntegerConverter(), Integer.class);
        ConvertUtils.register(new IntegerConverter(new Integer(0)), int.class);

        ConvertUtils.register(new ShortConverter(), Short.class);
        ConvertUtils.register(new ShortConverter(new Short((short)0)), short.class);

        ConvertUtils.register(new FloatingPointConverter(), Double.class);
        ConvertUtils.register(new FloatingPointConverter(), double.class);

        ConvertUtils.register(new FloatingPointConverter(), Float.class);
        ConvertUtils.register(new FloatingPointConverter(), float.class);

        ConvertUtils.register(new FloatingPointConverter(), BigDecimal.class);

        ConvertUtils.register(new BooleanConverter(Boolean.FALSE), Boolean.class);
        ConvertUtils.register(new BooleanConverter(Boolean.FALSE), boolean.class);

        ConvertUtils.register(new DateConverter(), Date.class);

        // Unlike the numeric types, booleans, dates, enums and StringSet are handled exactly as in
        // ConverterManager.
        ConvertUtils.register(EnumTypeConverter.INSTANCE, NullEnum.class);
        ConvertUtils.register(EnumTypeConverter.INSTANCE, BooleanEnum.class);

        ConvertUtils.register(EnumTypeConverter.INSTANCE, Enum.class);

        ConvertUtils.register(new StringSetConverter(), StringSet.class);
    }

}
