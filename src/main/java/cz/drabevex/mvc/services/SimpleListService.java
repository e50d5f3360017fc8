/*
 * Lists all managed objects without any example or filtering criteria.
 */
package cz.drabevex.mvc.services;

import java.util.List;

/** Služba pro načítání základních seznamů, číselníků atd. */
public interface SimpleListService<B> extends ContextService<B>
{
	List<B> list();
}
