package cz.drabevex.mvc.services;

/** Základní služba pro operace s konkrétním typem spravovaného objektu.
K tomuto rozhraní se připojují další:
	{@link ListService} - seznamy
	{@link BaseEditService} - save a delete
 */
public interface ContextService<B> extends Service, ModuleBeanTemplate<B>
{
}
