/*
 * Collects messages in insertion order and answers queries over them by type or, for
 * PropertyBindError entries, by bound property. The expected order is to add messages, call
 * formatMessages with a MessageSource and locale, and only then read the texts, because getText
 * stays null until formatting. The add and remove methods return this so that calls can be
 * chained.
 */
package cz.drabevex.mvc.messages;

import cz.drabevex.mvc.util.CollectionUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.springframework.context.MessageSource;

public class Messages {

    private final List<Message> messages = CollectionUtils.newList();

    /**
     * New instance of the default implementation (cz.drabevex.mvc.messages.MessagesImpl), loaded by
     * name on every call.
     */
    public static Messages getInstance() {
        try {
            return (Messages) Class.forName("cz.drabevex.mvc.messages.MessagesImpl").newInstance();
        }
        catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean hasMessages() {
        return !messages.isEmpty();
    }

    public boolean hasWarnings() {
        for (Iterator<Message> i = messages.iterator(); i.hasNext();) {
            Message m = i.next();
            if (m.getType() == Message.WARNING) {
                return true;
            }
        }
        return false;
    }

    public boolean hasErrors() {
        for (Iterator it = messages.iterator(); it.hasNext();) {
            Message m = (Message) it.next();
            if (m.getType() == Message.ERROR) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches the property exactly and ignores the message type, so any PropertyBindError for that
     * property counts as a field error.
     */
    public boolean hasFieldErrors(String property) {
        for (Message m : messages) {
            if (m instanceof PropertyBindError) {
                PropertyBindError pbe = (PropertyBindError) m;
                if (pbe.getProperty().equals(property)) {
                    return true;
                }
            }
        }
        return false;
    }

    public List<Message> getInfos() {
        return filterMessages(Message.INFO);
    }

    public List<Message> getWarnings() {
        return filterMessages(Message.WARNING);
    }

    public List<Message> getErrors() {
        return filterMessages(Message.ERROR);
    }

    public Messages formatMessages(MessageSource ms, Locale locale) {
        for (Iterator<Message> i = messages.iterator(); i.hasNext();) {
            Message m = i.next();
            m.format(ms, locale);
        }
        return this;
    }

    public Messages add(Message m) {
        messages.add(m);
        return this;
    }

    public Messages add(Messages msgs) {
        if (msgs != null) {
            messages.addAll(msgs.getList());
        }
        return this;
    }

    /**
     * Returns the backing list itself, so changes made through it change this collection.
     */
    public List<Message> getList() {
        return messages;
    }

    public void clear() {
        messages.clear();
    }

    /**
     * Builds a new list, so callers may modify it without touching the collected messages.
     */
    private List<Message> filterMessages(int type) {
        List<Message> result = CollectionUtils.newList(messages.size());
        for (Message m : messages) {
            if (m.getType() == type) {
                result.add(m);
            }
        }
        return result;
    }

    public Messages removeInfoMessages() {
        // Loops over the filtered copy from getInfos, so removing entries from messages cannot
        // disturb the iteration.
        for (Message m : getInfos()) {
            messages.remove(m);
        }
        return this;
    }

    /**
     * Uses a prefix match, unlike hasFieldErrors: "address" removes errors for "address.street"
     * and also for "addressLine".
     */
    public Messages removeFieldMessages(String property) {

        for (Iterator<Message> i = messages.iterator(); i.hasNext();) {
            Message m = i.next();
            if (m instanceof PropertyBindError) {
                PropertyBindError pbe = (PropertyBindError) m;
                if (pbe.getProperty().startsWith(property)) {
                    i.remove();
                }
            }
        }

        return this;
    }

    /**
     * Keeps only PropertyBindError entries, of any type, and drops every general message.
     */
    public Messages removeNonFieldMessages() {

        for (Iterator<Message> i = messages.iterator(); i.hasNext();) {
            Message m = i.next();
            if (!(m instanceof PropertyBindError)) {
                i.remove();
            }
        }

        return this;
    }

    @Override
    public String toString() {

        // Joins the texts with newlines and adds no trailing newline; before formatMessages, each
        // line reads "null".
        StringBuilder sb = new StringBuilder();

        for (Message m : messages) {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append(m.getText());
        }

        return sb.toString();
    }

}
