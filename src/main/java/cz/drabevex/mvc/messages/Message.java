/*
 * Defines typed, lazily formatted messages: INFO, WARNING, ERROR and SUCCESS are the type codes
 * that getType returns, and NO_ARGS is a shared empty argument array.
 */
package cz.drabevex.mvc.messages;

import java.util.Locale;

import org.springframework.context.MessageSource;

public interface Message {

    public static final int INFO = 0;

    public static final int WARNING = 1;

    public static final int ERROR = 2;

    public static final int SUCCESS = 3;

    public static final Object[] NO_ARGS = new Object[] { };

    int getType();

    String getText();

    String getTypeName();

    String getMessageKey();

    Object[] getMessageArgs();

    void format(MessageSource messageSource, Locale locale);

}
