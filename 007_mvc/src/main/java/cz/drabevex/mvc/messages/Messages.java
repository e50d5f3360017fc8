/*
 * Defines a message collection that answers queries by type and by field, and whose mutators
 * return a Messages so calls can be chained. getInstance loads the concrete class by name through
 * reflection on every call, so that class must be on the classpath with an accessible no-argument
 * constructor; failures to find or instantiate it become IllegalStateException. NO_MESSAGES is a
 * shared do-nothing collection for places where no messages exist.
 */
package cz.drabevex.mvc.messages;

import java.util.Collections;
import java.util.List;

/** Základní rozhraní pro získání seznamů Message. Defaultní implementační třída {@link MessagesImpl}. */
public abstract class Messages
{
	/**
	 * Shared zero-length array that the message constructors pass when there are no arguments, so
	 * args are never null for those messages.
	 */
	public static final Object[] NO_ARGS = new Object[0];
	
	/**
	 * One instance for all callers; because it discards every add, sharing it never accumulates
	 * state.
	 */
	public static final Messages NO_MESSAGES = new EmptyMessages();
	
	/** Factory pro novou instanci, implementace se načítá z classpath */
	public static Messages getInstance()
	{
		try
		{
			// Every call creates a new, separate instance; Class.newInstance also passes through
			// any exception the constructor throws, and that exception is not caught here.
			return (Messages) Class.forName( "cz.drabevex.mvc.messages.MessagesImpl").newInstance();
		}
		catch (InstantiationException | IllegalAccessException | ClassNotFoundException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public abstract boolean hasMessages();

	public abstract boolean hasWarnings();

	public abstract boolean hasErrors();
	
	public abstract boolean hasFieldErrors(String property);

	public abstract List<Message> getInfos();

	public abstract List<Message> getWarnings();

	public abstract List<Message> getErrors();

	/**  @return Všechny zprávy včetně chyb a info */
	public abstract List<Message> getList();

	/**
	 * Callers should continue with the returned Messages; EmptyMessages returns itself and ignores
	 * the argument.
	 */
	public abstract Messages add(Message m);
	
	public abstract Messages add(Messages msgs);

	/**  Naformátuje zprávy pomocí zadaného lokalizátoru. */
	public abstract Messages format(MessageLocalizer localizer);
	
	public abstract Messages clear();
	
	public abstract Messages removeInfoMessages();
	
	/** Odstraní z fronty Messages patřící danému fieldu (typicky atributu formuláře).  */
	public abstract Messages removeFieldMessages(String property);
	
	/** Odstraní všechny kromě field messages. */
	public abstract Messages removeNonFieldMessages();
	
	
	
	/*-----------------------
	 * 		EMPTY CLASS
	 *-----------------------*/	
	protected static class EmptyMessages extends Messages
	{
		@Override
		public boolean hasMessages()
		{
			return false;
		}

		@Override
		public boolean hasWarnings()
		{
			return false;
		}

		@Override
		public boolean hasErrors()
		{
			return false;
		}

		@Override
		public boolean hasFieldErrors(String property)
		{
			return false;
		}

		@Override
		public List<Message> getInfos()
		{
			// Collections.emptyList is immutable, so a caller that tries to add to it gets
			// UnsupportedOperationException.
			return Collections.emptyList();
		}

		@Override
		public List<Message> getWarnings()
		{
			return Collections.emptyList();
		}

		@Override
		public List<Message> getErrors()
		{
			return Collections.emptyList();
		}

		@Override
		public Messages add(Message m)
		{
			// Adds are discarded, so NO_MESSAGES stays empty however many callers add to it.
			return this;
		}
		
		@Override
		public Messages add(Messages msgs)
		{
			return this;
		}

		@Override
		public List<Message> getList()
		{
			return Collections.emptyList();
		}

		@Override
		public Messages format(MessageLocalizer localizer)
		{
			// There is nothing to format, so the localizer is never called.
			return this;
		}

		@Override
		public Messages clear()
		{
			// This collection is already empty; clear and every remove method return the same
			// instance.
			return this;
		}

		@Override
		public Messages removeInfoMessages()
		{
			return this;
		}

		@Override
		public Messages removeFieldMessages(String property)
		{
			return this;
		}

		@Override
		public Messages removeNonFieldMessages()
		{
			return this;
		}
	}
}
