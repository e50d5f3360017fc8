/*
 * Holds one user-facing message of a given type whose display text is produced later by format.
 * The text comes either from resolving messageKey against a MessageSource or, for messages created
 * as already localized, from the key itself. Until format runs, getText returns null.
 */
package cz.drabevex.mvc.messages;

import java.util.Locale;

import org.springframework.context.MessageSource;

public class AbstractMessage implements Message {

    private final int type;

    private final boolean localized;

    private final String messageKey;

    private final Object[] messageArgs;

    private String text;

    protected AbstractMessage(int type, String msgKey, boolean loc) {
        this.type = type;
        this.localized = loc;
        this.messageKey = msgKey;
        this.messageArgs = null;
    }

    /**
     * The args array is stored as given, without a copy, and format overwrites its resolvable
     * entries in place, so both the caller's array and getMessageArgs show the translated values
     * afterwards.
     */
    protected AbstractMessage(int type, String msgKey, Object[] args) {
        this.type = type;
        this.localized = false;
        this.messageKey = msgKey;
        this.messageArgs = args;
    }

    @Override
    public void format(MessageSource messages, Locale locale) {
        if (!localized) {
            if (messageArgs != null) {
                for (int i = 0; i < messageArgs.length; i++) {
                    // String arguments that start with "label." are themselves message keys; an
                    // unresolvable one becomes "???label.x???" instead of throwing.
                    if (messageArgs[i] instanceof String && ((String) messageArgs[i]).startsWith("label.")) {
                        messageArgs[i] = messages.getMessage((String) messageArgs[i], null, "???" + ((String) messageArgs[i]) + "???", locale);
                    } else if (messageArgs[i] instanceof Enum) {
                        // Enum arguments are looked up as SimpleClassName.CONSTANT, so a constant
                        // ACTIVE of an enum State gives the key "State.ACTIVE".
                        String label = messageArgs[i].getClass().getSimpleName() + "." + ((Enum) messageArgs[i]).name();
                        messageArgs[i] = messages.getMessage(label, null, "???" + label + "???", locale);
                    }
                }
            }
            text = messages.getMessage(messageKey, messageArgs, "???" + messageKey + "???", locale);
        } else {
            text = messageKey;
        }
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getTypeName() {
        switch (type) {
        case INFO:
            return "info";
        case WARNING:
            return "warning";
        case ERROR:
            return "error";
        case SUCCESS:
            return "success";
        default:
            return "info";
        }
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public String getMessageKey() {
        return messageKey;
    }

    @Override
    public Object[] getMessageArgs() {
        return messageArgs;
    }

}
