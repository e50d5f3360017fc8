/*
 * Holds the message keys for validation errors as string constants, in a class that cannot be
 * instantiated.
 */
package cz.drabevex.mvc.validation;

public final class Validations {
    /**
     * The constructor is private because the class only carries constants and is never meant to be
     * instantiated.
     */
    private Validations() {
    }
    
    /**
     * This is the same string as the default key of RequiredFieldValidator,
     * RequiredIfFieldValidator and NotRequiredIfFieldValidator.
     */
    public static final String REQUIRED_FIELD_ERROR = "errors.validation.required";    
    /**
     * Each range key has max and min variants formed by appending a suffix; for example,
     * errors.validation.intRange plus .max gives INT_MAX_ERROR.
     */
    public static final String INT_RANGE_ERROR = "errors.validation.intRange";    
    public static final String INT_MAX_ERROR = "errors.validation.intRange.max";
    public static final String INT_MIN_ERROR = "errors.validation.intRange.min";        
    public static final String DOUBLE_RANGE_ERROR = "errors.validation.doubleRange";    
    public static final String DOUBLE_MAX_ERROR = "errors.validation.doubleRange.max";
    public static final String DOUBLE_MIN_ERROR = "errors.validation.doubleRange.min";    
    public static final String DATE_RANGE_ERROR = "errors.validation.dateRange";    
    public static final String DATE_MAX_ERROR = "errors.validation.dateRange.max";
    public static final String DATE_MIN_ERROR = "errors.validation.dateRange.min";    
    public static final String TIME_RANGE_ERROR = "errors.validation.timeRange";    
    public static final String TIME_MAX_ERROR = "errors.validation.timeRange.max";
    public static final String TIME_MIN_ERROR = "errors.validation.timeRange.min";    
    /**
     * This base key equals the default key of StringLengthValidator, and DATE_RANGE_ERROR and
     * TIME_RANGE_ERROR match the DateValidator and TimeValidator defaults in the same way.
     */
    public static final String STRING_LENGTH_ERROR = "errors.validation.stringLength";    
    public static final String STRING_MAX_LENGTH_ERROR = "errors.validation.stringLength.max";
    public static final String STRING_MIN_LENGTH_ERROR = "errors.validation.stringLength.min";    
    public static final String REGEX_ERROR = "errors.validation.regex";
    public static final String EMAIL_ERROR = "errors.validation.email";    
    public static final String URL_ERROR = "errors.validation.url";   
    public static final String EXPRESSION_ERROR = "errors.validation.expression";
}
