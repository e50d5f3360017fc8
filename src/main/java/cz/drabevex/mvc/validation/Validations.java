/*
 * Holds the message keys for validation errors as string constants. MetadataDrivenFieldValidator
 * checks an annotation's key against the range keys and, when one bound is left unset, reports the
 * matching .max or .min key instead.
 */
package cz.drabevex.mvc.validation;

public class Validations {

    /**
     * Same text as RequiredFieldError.ERROR_MESSAGE.
     */
    public static final String REQUIRED_FIELD_ERROR = "errors.validation.required";
    /**
     * If an IntRangeValidator keeps this key, min equal to Integer.MIN_VALUE yields INT_MAX_ERROR,
     * and max equal to Integer.MAX_VALUE yields INT_MIN_ERROR.
     */
    public static final String INT_RANGE_ERROR = "errors.validation.intRange";
    public static final String INT_MAX_ERROR = "errors.validation.intRange.max";
    public static final String INT_MIN_ERROR = "errors.validation.intRange.min";
    public static final String DOUBLE_RANGE_ERROR = "errors.validation.doubleRange";
    public static final String DOUBLE_MAX_ERROR = "errors.validation.doubleRange.max";
    public static final String DOUBLE_MIN_ERROR = "errors.validation.doubleRange.min";
    /**
     * A blank DateRangeValidator min yields DATE_MAX_ERROR, and a blank max yields DATE_MIN_ERROR.
     */
    public static final String DATE_RANGE_ERROR = "errors.validation.dateRange";
    public static final String DATE_MAX_ERROR = "errors.validation.dateRange.max";
    public static final String DATE_MIN_ERROR = "errors.validation.dateRange.min";
    public static final String STRING_LENGTH_ERROR = "errors.validation.stringLength";
    public static final String STRING_MAX_LENGTH_ERROR = "errors.validation.stringLength.max";
    public static final String STRING_MIN_LENGTH_ERROR = "errors.validation.stringLength.min";
    public static final String REGEX_ERROR = "errors.validation.regex";
    public static final String EMAIL_ERROR = "errors.validation.email";
    public static final String URL_ERROR = "errors.validation.url";
    public static final String EXPRESSION_ERROR = "errors.validation.expression";

    /**
     * Private, so the class cannot be instantiated from outside.
     */
    private Validations() {

    }

}
