/*
 * Answers permission questions in three groups. The basic checks take an action and address the
 * target by module, optionally by entity name and integer id, by mapped class with an optional id,
 * or by the object itself. The write and read checks repeat the same addressing forms without an
 * action argument. The two list methods filter a list by permission, either with no action given
 * or with an explicit one.
 */
package cz.drabevex.mvc.services;

import java.util.List;

public interface PermissionService
{
	/*-----------------------
	 *		BASIC
	 *-----------------------*/	 
	
	boolean hasPermission(String module, String entity, String action);

	/**
	 * final on the parameters of an interface method has no effect on implementations or callers.
	 */
	boolean hasPermission(final String module, String entity, Integer id, String action);
	
	boolean hasPermission(final String module, String action);
	
	boolean hasPermission(final String module, Integer id, String action);
	
	boolean hasPermission(Class<?> mappedClass, String action);
	
	boolean hasPermission(Class<?> mappedClass, Integer id, String action);
	
	/**
	 * Here the object itself is the target, so neither module nor id is passed.
	 */
	boolean hasPermission(Object o, String action);
	
	/*-------------------------------
	 *		WRITE
	 *-------------------------------*/
	
	boolean hasWritePermission(String module, String entity);
	
	boolean hasWritePermission(final String module, String entity, final Integer id);
	
	boolean hasWritePermission(String module);
	
	boolean hasWritePermission(String module, Integer id);
	
	boolean hasWritePermission(Class<?> mappedClass);
	
	boolean hasWritePermission(Class<?> mappedClass, Integer id);
	
	boolean hasWritePermission(Object o);

	/*-------------------------------
	 *		READ
	 *-------------------------------*/

	boolean hasReadPermission(String module, String entity);
	
	boolean hasReadPermission(final String module, String entity, final Integer id);

	boolean hasReadPermission(String module);
	
	boolean hasReadPermission(String module, Integer id);

	boolean hasReadPermission(Class<?> mappedClass);
	
	boolean hasReadPermission(Class<?> mappedClass, Integer id);

	boolean hasReadPermission(Object o);

	<B> List<B> filterListWithPermission(List<B> l);
	
	<B> List<B> filterListWithPermission(List<B> l, String action);
}
