package cz.drabevex.mvc.messages;

import cz.drabevex.mvc.util.CollectionUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.springframework.context.MessageSource;

/**
 * Frontend application message holder.
 */
public final class MessagesImpl extends Messages {

    /**
     * Insertion order is kept, so filtered lists, toString output and formatting follow the order
     * messages were added.
     */
    private final List<Message> messages;

    /**
     * Create a new Messages instance.
     */
    public MessagesImpl() {
        messages = CollectionUtils.newList();
    }

    public boolean hasMessages() {
        return !messages.isEmpty();
    }

    /**
     * Warnings?
     *
     * @return {@code true} if there are warning messages.
     */
    public boolean hasWarnings() {
        for (final Message m : messages) {
            if (m.getType() == Message.WARNING) {
                return true;
            }
        }
        return false;
    }

    /**
     * Errors?
     *
     * @return {@code true} if there are error messages.
     */
    public boolean hasErrors() {
        for (final Message m : messages) {
            if (m.getType() == Message.ERROR) {
                return true;
            }
        }
        return false;
    }

    /**
     * Field errors?
     *
     * @param property property
     * @return {@code true} if there are field error messages.
     */
    public boolean hasFieldErrors(final String property) {
        for (final Message m : messages) {
            if (m instanceof PropertyBindError) {
                final PropertyBindError pbe = (PropertyBindError) m;
                // Exact match, unlike removeFieldMessages, so nested properties such as
                // "address.street" do not count for "address".
                if (pbe.getProperty().equals(property)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Get info messages.
     *
     * @return Info messages.
     */
    public List<Message> getInfos() {
        return filterMessages(Message.INFO);
    }

    /**
     * Get warnings.
     *
     * @return Warning messages.
     */
    public List<Message> getWarnings() {
        return filterMessages(Message.WARNING);
    }

    /**
     * Get errors.
     *
     * @return Error messages.
     */
    public List<Message> getErrors() {
        return filterMessages(Message.ERROR);
    }

    /**
     * Format messages for locale.
     *
     * @param messageSource message source
     * @param locale locale
     * @return messages
     */
    public Messages formatMessages(final MessageSource messageSource, final Locale locale) {
        // Formats each message in place; the same instance is returned so calls can be chained.
        for (final Iterator<Message> iterator = messages.iterator(); iterator.hasNext();) {
            final Message m = iterator.next();
            m.format(messageSource, locale);
        }
        return this;
    }

    /**
     * Add message.
     *
     * @param m message
     * @return messages
     */
    @Override
    public Messages add(final Message m) {
        messages.add(m);
        return this;
    }

    /**
     * Add messages.
     *
     * @param msgs yet more messages
     * @return messages
     */
    public Messages add(final Messages msgs) {
        if (msgs != null) {
            // Copies the other holder's current entries; null adds nothing, and adding a holder to
            // itself doubles its messages.
            messages.addAll(msgs.getList());
        }
        return this;
    }

    /**
     * Get messages.
     *
     * @return Message list.
     */
    @Override
    public List<Message> getList() {
        // Returns the live backing list, so changes made by the caller show up in this holder.
        return messages;
    }

    /**
     * Clear messages.
     */
    public void clear() {
        messages.clear();
    }

    private List<Message> filterMessages(final int type) {
        // Sized to the full list since any number of messages may match; an empty holder yields an
        // empty list, never null.
        final List<Message> result = CollectionUtils.newList(messages.size());
        for (final Message m : messages) {
            if (m.getType() == type) {
                result.add(m);
            }
        }
        return result;
    }

    /**
     * Remove info messages.
     *
     * @return This instance.
     */
    public Messages removeInfoMessages() {
        // Iterates a filtered copy, so removing from the backing list here cannot break the loop;
        // remove drops the first equal element for each match.
        for (final Message m : getInfos()) {
            messages.remove(m);
        }
        return this;
    }

    /**
     * Remove field messages.
     *
     * @param property property
     * @return This instance.
     */
    public Messages removeFieldMessages(final String property) {
        final Iterator<Message> iterator = messages.iterator();
        while (iterator.hasNext()) {
            final Message m = iterator.next();
            if (m instanceof PropertyBindError) {
                final PropertyBindError pbe = (PropertyBindError) m;
                // Prefix match, so removing "address" also removes "address.street" and
                // "addressLine"; an empty string removes every field message.
                if (pbe.getProperty().startsWith(property)) {
                    iterator.remove();
                }
            }
        }
        return this;
    }

    /**
     * Remove non field messages.
     *
     * @return This instance.
     */
    public Messages removeNonFieldMessages() {
        // Removal goes through the iterator to avoid ConcurrentModificationException; only
        // PropertyBindError entries remain afterwards.
        for (final Iterator<Message> iterator = messages.iterator(); iterator.hasNext();) {
            final Message m = iterator.next();
            if (!(m instanceof PropertyBindError)) {
                iterator.remove();
            }
        }
        return this;
    }

    /**
     * Dump messages.
     *
     * @return Messages as text.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        for (final Message m : messages) {
            // Newline only between entries, so there is no trailing newline and an empty holder
            // gives "".
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append(m.getText());
        }
        return sb.toString();
    }

}
