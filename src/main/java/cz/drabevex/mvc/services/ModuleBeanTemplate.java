package cz.drabevex.mvc.services;

/** Značkovací rozhraní určující typ objektu spravovaného službou. */
public interface ModuleBeanTemplate<B>
{
	
}
