package cz.drabevex.mvc.services;

/** Jednoduchá služba pro vytvoření, kopii a získání objektů. */
public interface SimpleBeanService<B, PK> extends BaseBeanService<B, PK>
{
	
}
