/*
 * On web-application shutdown, clears the global BeanUtilsBean instance, flushes MVCBeanConverter
 * caches and shuts down MVCScheduledThreadPoolExecutor executors. It then asks two libraries to
 * clear their reflection caches and interrupts threads tied to this application's class loader.
 * Startup does nothing.
 */
package cz.drabevex.mvc.servlet;

import cz.drabevex.mvc.dwr.MVCBeanConverter;
import cz.drabevex.mvc.dwr.MVCScheduledThreadPoolExecutor;

import java.lang.reflect.Method;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.commons.beanutils.BeanUtilsBean;
import org.springframework.util.ClassUtils;

/**
 * This listener clean ups all references on the thread local object from the common-utils library.
 */
public class BeanUtilsCleanUpContextListener implements ServletContextListener {

	@Override
	public void contextDestroyed (ServletContextEvent evt) {
		BeanUtilsBean.setInstance(null);
		
		MVCBeanConverter.flushCaches();
		MVCScheduledThreadPoolExecutor.shutdownAllExecutors();
		
		// Both classes are looked up by name through this listener's loader, so an absent library
		// only prints a message.
		invokeStaticMethod("com.ibatis.common.beans.ClassInfo", "clearCache", new Class[] {}, this.getClass().getClassLoader());
		invokeStaticMethod("net.sf.cglib.core.ReflectUtils", "cleanUp", new Class[] {}, this.getClass().getClassLoader());
		// Thread.enumerate copies the active threads of the current group and its subgroups;
		// unused slots stay null and threads beyond 200 are left out.
		Thread[] threads = new Thread[200];
		Thread.enumerate(threads);
		for (Thread t : threads) {
			// Matches only threads whose context loader is this listener's own loader and is of
			// one of the two named loader classes.
			if (t != null
					&& t.getContextClassLoader() != null
					&& (t.getContextClassLoader().getClass().getName().endsWith("WebappClassLoader")
						|| t.getContextClassLoader().getClass().getName().equals("Ivy20ClassLoader"))
					&& t.getContextClassLoader().equals(this.getClass().getClassLoader())) {
				System.out.println("BeanUtilsCleanUpContextListener: killing thread " + t.toString() + ", state=" + t.getState());
				// The thread is only interrupted; it ends only if its own code reacts to that.
				if (t.isAlive() && ! t.isInterrupted()) {
					t.interrupt();
				}
			}
		}
	}

	@Override
	public void contextInitialized (ServletContextEvent evt) {
		// nothing
	}
	
	/**
	 * Calls the public method statically with no arguments; every failure is printed and swallowed
	 * so shutdown continues.
	 */
	private void invokeStaticMethod (String className, String methodName, Class<?> [] parameterTypes, ClassLoader classLoader) {
		try {
			Class<?> targetClass = ClassUtils.forName(className, classLoader);
			Method method = targetClass.getMethod(methodName, parameterTypes);
			method.invoke(null, new Object[]{});
		}
		catch (ClassNotFoundException e) {
			System.out.println("Could not find class " + className);
		}
		catch (SecurityException e) {
			System.out.println("Could not access " + className + "." + methodName + " method");
		}
		catch (NoSuchMethodException e) {

			System.out.println("Could not find " + className + "." + methodName + " method");
		}
		catch (Exception e) {
			System.out.println("Could not invoke " + className + "." + methodName + " method");
		}

	}

}
