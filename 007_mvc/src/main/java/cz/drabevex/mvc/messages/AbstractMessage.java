/*
 * Holds a typed message key with optional arguments and turns it into localized text through a
 * Spring MessageSource. Until format runs, getText returns the raw key. Format first localizes
 * "label." string arguments and enum arguments, then resolves the key with them and caches the
 * result. Missing keys become the key wrapped in "???".
 */
package cz.drabevex.mvc.messages;

import java.util.Locale;

import org.springframework.context.MessageSource;

public class AbstractMessage implements Message {

	private final MessageType type;
	private final String messageKey;
	private final Object[] messageArgs;

	private transient String text;
	/**
	 * When true, format skips any lookup, so a constructor passing true keeps the raw key as the
	 * final text.
	 */
	private transient boolean localized;

	protected AbstractMessage(MessageType type, String msgKey, boolean loc) {
		this.type = type;
		this.localized = loc;
		this.messageKey = msgKey;
		this.messageArgs = null;
		this.text = messageKey;
	}

	protected AbstractMessage(MessageType type, String msgKey, Object[] args) {
		this.type = type;
		this.localized = false;
		this.messageKey = msgKey;
		this.messageArgs = args;
		this.text = messageKey;
	}

	/** @deprecated use {@link #AbstractMessage(MessageType, String, boolean)} */
	@Deprecated
	protected AbstractMessage(int type, String msgKey, boolean loc) {
		this.type = MessageType.valueOf(type);
		this.localized = loc;
		this.messageKey = msgKey;
		this.messageArgs = null;
		this.text = messageKey;
	}

	/** @deprecated use {@link #AbstractMessage(MessageType, String, Object[])} */
	@Deprecated
	protected AbstractMessage(int type, String msgKey, Object[] args) {
		this.type = MessageType.valueOf(type);
		this.localized = false;
		this.messageKey = msgKey;
		this.messageArgs = args;
		this.text = messageKey;
	}

	@Override
	public void format(MessageSource messageSource, Locale locale) {
		// Resolution happens once per instance: the first locale wins, and later calls with
		// another locale keep the cached text.
		if (!localized) {
			Object[] args = formatArgs(messageSource, locale);
			text = messageSource.getMessage(messageKey, args, unknownText(messageKey), locale);
			localized = true;
		}
	}

	private Object[] formatArgs(MessageSource messageSource, Locale locale) {
		Object[] args;
		if (messageArgs != null) {
			args = new Object[messageArgs.length];
			int outIndex = 0;
			for (Object arg : messageArgs) {
				// A string argument starting with "label." is treated as a message key and
				// replaced by its localized text.
				if (arg instanceof String && ((String) arg).startsWith("label.")) {
					args[outIndex] = messageSource.getMessage((String) arg, null, unknownText((String) arg), locale);
				} else if (arg instanceof Enum<?>) {
					// An enum argument maps to the key "SimpleName.CONSTANT", e.g. constant RED of
					// enum Color looks up "Color.RED".
					String label = arg.getClass().getSimpleName() + '.' + ((Enum<?>) arg).name();
					args[outIndex] = messageSource.getMessage(label, null, unknownText(label), locale);
				} else {
					args[outIndex] = arg;
				}
				outIndex++;
			}
		} else {
			// No arguments given, so null is passed on to getMessage.
			args = messageArgs;
		}
		return args;
	}

	private String unknownText(String label) {
		// The key "a.b" yields "???a.b???", making unresolved keys visible in output.
		return new StringBuilder("???").append(label).append("???").toString();
	}

	@Override
	public int getType() {
		// The result depends on the declaration order of MessageType constants.
		return type.ordinal();
	}

	@Override
	public String getTypeName() {
		return type.name();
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
