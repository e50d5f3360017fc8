/*
 * Static helpers around BeanService. The saveEntries family brings a master's child entries in
 * line with the stored ones: it numbers poradi, deletes stored entries missing from the new list,
 * then saves the list one entry at a time. There is also a minimal BaseBeanService that only
 * instantiates a class. signalBeanChanged pushes a warning script to DWR script sessions that show
 * the same bean's form. Overloads taking a parent pass parent.getId() on as the master id.
 */
package cz.drabevex.mvc.util;

import cz.drabevex.mvc.bean.core.BeanWithPosition;
import cz.drabevex.mvc.bean.core.BaseBean;
import cz.drabevex.mvc.bean.core.BeanWithId;
import cz.drabevex.mvc.bean.core.ExampleBean;
import cz.drabevex.mvc.interfaces.BaseBeanService;
import cz.drabevex.mvc.interfaces.BeanService;
import cz.drabevex.mvc.messages.Messages;
import cz.drabevex.mvc.messages.SimultaneousModificationWarning;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.directwebremoting.Container;
import org.directwebremoting.ScriptBuffer;
import org.directwebremoting.ScriptSession;
import org.directwebremoting.ServerContext;
import org.directwebremoting.ServerContextFactory;
import org.directwebremoting.WebContext;
import org.directwebremoting.WebContextFactory;
import org.directwebremoting.extend.ScriptSessionManager;
import org.springframework.beans.factory.ListableBeanFactory;
import org.springframework.context.MessageSource;

/**
 * Utils for beans service classes.
 * 
 *
 */
public final class BeanServiceUtil
{
	/**
	 * Saves list of entries for parent bean (Updates poradi).
	 * 
	 * @param <B> beans
	 * @param <BE> example beans
	 * @param <PB> parent beans
	 * @param service bean bounded service
	 * @param parent parent bean
	 * @param entries entries to save
	 */
	public static <B extends BaseBean & BeanWithPosition<Integer, Integer>, BE extends ExampleBean, PB extends BeanWithId<Integer>> void saveEntries(
		BeanService<B, BE> service, 
		PB parent,
		List<B> entries)
	{
		saveEntries(service, parent.getId(), entries, true);
	}

	/**
	 * Saves list of entries for parent bean (Updates poradi).
	 * 
	 * @param <B> beans
	 * @param <BE> example beans
	 * @param <PB> parent beans
	 * @param service bean bounded service
	 * @param masterId master id
	 * @param entries entries to save
	 */
	public static <B extends BaseBean & BeanWithPosition<Integer, Integer>, BE extends ExampleBean, PB extends BeanWithId<Integer>> void saveEntries(
		BeanService<B, BE> service, 
		Integer masterId,
		List<B> entries)
	{
		saveEntries(service, masterId, entries, true);
	}
	
	/**
	 * Saves list of entries for parent bean.
	 * 
	 * @param <B> beans
	 * @param <BE> example beans
	 * @param <PB> parent beans
	 * @param service bean bounded service
	 * @param parent parent bean
	 * @param entries entries to save
	 */
	public static <B extends BaseBean & BeanWithPosition<Integer, Integer>, BE extends ExampleBean, PB extends BeanWithId<Integer>> void saveEntries(
		BeanService<B, BE> service, 
		PB parent,
		List<B> entries, 
		boolean computePoradi)
	{
		saveEntries(service, parent.getId(), entries, computePoradi);
	}
		
	/**
	 * Save entries.
	 * 
	 * @param entries entries to save
	 */
	@SuppressWarnings("unchecked")
	public static <B extends BaseBean & BeanWithPosition<Integer, Integer>, BE extends ExampleBean, PB extends BeanWithId<Integer>> void saveEntries(
		BeanService<B, BE> service, 
		Integer masterId, 
		List<B> entries, 
		boolean computePoradi)
	{
		// Stored entries of this master, keyed by id; every id met in the new list is removed
		// below, so whatever remains is deleted.
		Map<Integer, B> oldEntries = getOldEntries(service, masterId);
		List<B> newEntries = CollectionUtils.newList();
		
		// With computePoradi, entries get 1, 2, 3 in list order. Otherwise a nonzero poradi is
		// kept and counting continues after it, while a zero one takes the counter: [0, 5, 0]
		// becomes [1, 5, 6].
		int poradi = 1;

		for (B entry : entries)
		{
			// Every entry is attached to masterId, replacing any master it had before.
			entry.setMasterId(masterId);
			if (computePoradi)
            {
				entry.setPoradi(poradi++);
            }
			else
			{
				if (NumberUtils.isZero(entry.getPoradi()))
					entry.setPoradi(poradi);
				
				poradi = entry.getPoradi() + 1;
			}

			newEntries.add(entry);
			
			// remove entries that also exist on the database
			oldEntries.remove(entry.getId());
		}

		// delete entries which are not among the list of entries to be saved
		deleteEntries(service, oldEntries.values());

		// save entries one-by-one
		saveEntries(service, newEntries);
	}

	/**
	 * Deletes each entry through the service in collection order; an empty collection does
	 * nothing.
	 */
	public static <BE extends ExampleBean, B extends BaseBean> void deleteEntries(BeanService<B, BE> service, Collection<B> entries)
	{
		for(B e : entries)
        {
			service.delete(e);
        }
	}

	/**
	 * Saves each entry with a separate service.save call; nothing here groups the calls together.
	 */
	public static <BE extends ExampleBean, B extends BaseBean> void saveEntries(BeanService<B, BE> service, Collection<B> entries)
	{
		for(B e : entries)
        {
			service.save(e);
        }
	}
	
	/**
	 * Builds an example from service.createExample that matches masterId and adds the zruseno
	 * criterion with a null value. The listed beans are mapped by id, so a later bean with the
	 * same id replaces an earlier one.
	 */
	public static <BE extends ExampleBean, B extends BaseBean> Map<Integer, B> getOldEntries(BeanService<B, BE> service, Integer masterId)
	{
		BE example = service.createExample();
       	                    
		example.createIdCriteria("masterId", masterId);
		example.createRequiredCriteria("zruseno", null);

		Map<Integer, B> oldEntries = CollectionUtils.newMap();

		for (B e : service.list(example))
			oldEntries.put(e.getId(), e);
		return oldEntries;
	}
	
    /**
     * Sets id for all entries to "null"
     * 
     * @param <B> entry base type param
     * @param entries entries to reset
     */
    public static <B extends BeanWithPosition<Integer, Integer>> void resetEntries(List<B> entries)
    {
        // Only id and masterId are cleared; the list itself and other fields such as poradi stay
        // as they are.
        for (B entry : entries)
        {
            entry.setId(null);
            entry.setMasterId(null);
        }
    }
	
	/**
	 * Returns simple bean base service. That service use given class newInstance methode in every service
	 * call. All other params/methods are ignored.
	 * 
	 * @param <B> bean type
	 * @param <PK> bean primary key type
	 * @param _clazz class
	 * @return  simple service
	 */
	public static <B, PK> BaseBeanService<B, PK> createSimpleBeanService(
		 	final Class<B> _clazz)
	{
		return new BaseBeanServiceImpl<B, PK>(_clazz);
	}
	
	/**
	 * The service bean of the bean type, named as the contexts name it: "fooService" for class
	 * Foo. Null without a bean factory or such a bean.
	 */
	@SuppressWarnings("unchecked")
	public static <T> BaseBeanService<T, Integer> getBaseBeanService(ListableBeanFactory ctx, Class<T> clazz)
	{
		String name = JavaBeansUtil.getFirstLowercaseName(clazz.getSimpleName()) + "Service";
		if (ctx != null && ctx.containsBean(name) && ctx.isTypeMatch(name, BaseBeanService.class))
			return (BaseBeanService<T, Integer>) ctx.getBean(name);
		return null;
	}

	/**
	 * Every read method ignores its argument and returns a fresh instance from create, so copy
	 * carries over no field values.
	 */
	protected static class BaseBeanServiceImpl<B, PK> implements BaseBeanService<B, PK>
	{
		private Class<B> clazz;
		
		protected BaseBeanServiceImpl(Class<B> _clazz)
		{
			clazz = _clazz;
		}
		
		public B copy(B b)
		{
			return create();
		}

		public B get(PK pk)
		{
			return create();
		}

		public B create()
		{
			try
			{
				// Class.newInstance needs an accessible no-argument constructor; instantiation or
				// access failures are rethrown as IllegalStateException without the original
				// exception.
				return clazz.newInstance();
			} catch (InstantiationException | IllegalAccessException e)
			{
				throw new IllegalStateException();
			}
		}		
	}
	
	/**
	 * The simple class name is the module key: signalBeanChanged matches pages containing name +
	 * ".form" and reads the session attribute name + "Id".
	 */
	public static String getModule(BeanWithId bean)
	{
		if(bean == null)
			throw new IllegalArgumentException("Bean argument should not be null!");
		
		return bean.getClass().getSimpleName();
	}
	
	/**
	 * Example: for a bean of class Foo with id 7, a script session other than the caller's is
	 * notified if its page contains Foo.form and NumberUtils.isSame finds its FooId attribute
	 * equal to 7. It receives a script calling Messages.showMessages with one formatted
	 * SimultaneousModificationWarning. A missing DWR server context, container or
	 * ScriptSessionManager raises IllegalStateException before any session is visited.
	 */
	public static void signalBeanChanged(final MessageSource messageSource, BeanWithId<Integer> bean)
	{
		final String module = getModule(bean);
		
		// get serverContext
		final ServerContext serverContext = ServerContextFactory.get();
		if(serverContext == null)
			throw new IllegalStateException("Cannot get ServerContext instance!");
		
		// get the container
		final Container container = serverContext.getContainer();
		if(container == null)
			throw new IllegalStateException("Cannot get DWR server context container!");
		
		// get the ScriptSessionManager 
		final ScriptSessionManager manager = container.getBean(ScriptSessionManager.class);
		if(manager == null)
			throw new IllegalStateException("Cannot find ScriptSessionManager!");
		
		// the session of the request that changed the bean gets no warning
		final WebContext webContext = WebContextFactory.get();
		final ScriptSession current = webContext != null ? webContext.getScriptSession() : null;

		// iterate all script sessions
		for (ScriptSession session : manager.getAllScriptSessions())
		{
			// bean form has to be within the page
			if (session != null && session != current && session.getPage().contains(module+".form"))
			{
				// test if they edit bean by session attribute
				final Integer id = (Integer)session.getAttribute(module+"Id");
				if (NumberUtils.isSame(id, bean.getId()))
				{
					// if so, notify them of modification
					final Messages messages = new Messages();
					// A new Messages list is built and formatted with messageSource for each
					// matching session.
					messages.add(new SimultaneousModificationWarning());
					messages.formatMessages(messageSource, null);
					
					session.addScript(new ScriptBuffer().appendScript("Messages.showMessages(").
							appendData(messages.getList()).appendScript(");"));
				}
			}
		}		
	}	
	
	/**
	 * Forbidden utilities constructor.
	 */
	private BeanServiceUtil()
	{
		// Throwing here also stops reflective instantiation from producing an instance.
		throw new AssertionError("Forbidden use of contructor!");
	}
}
