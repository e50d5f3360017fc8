package cz.drabevex.mvc.db.dao;

import cz.drabevex.mvc.bean.core.Profile;
import cz.drabevex.mvc.db.query.api.DeleteQuery;
import cz.drabevex.mvc.db.query.api.InsertQuery;
import cz.drabevex.mvc.db.query.api.InsertResult;
import cz.drabevex.mvc.db.query.api.SearchQuery;
import cz.drabevex.mvc.db.query.api.UpdateQuery;

import java.util.List;

/**
 * Základní interface pro DAO třídy.
 */
public interface DAO {
	
	/**
	 * Vrátí domainový typ z DB (select).
	 * @param query
	 * @return Value z DB, pokud existuje, anebo null.
	 */
	<B> B selectSingle(SearchQuery<B> query);
	
	/**
	 * Vrátí domainový typ z DB (select).
	 * @param query
	 * @param profile Požadovaný profil.
	 * @return Value z DB, pokud existuje, anebo null.
	 */
	<B> B selectSingle(SearchQuery<B> query, Profile profile);
	
	/**
	 * Vrátí seznam beanů z DB (select).
	 * @param query
	 * @return Seznam beanů.
	 */
	<B> List<B> selectAll(SearchQuery<B> query);
	
	/**
	 * Vrátí seznam beanů z DB (select).
	 * @param query
	 * @param profile Požadovaný profil.
	 * @return Seznam beanů.
	 */
	<B> List<B> selectAll(SearchQuery<B> query, Profile profile);
	
	/**
	 * Vrátí počet záznamů podle queries.
	 * @param query
	 * @return počet záznamů v databázi
	 */
	<B> long count(SearchQuery<B> query);
	
	/**
	 * Vkládá bean do DB (insert).
	 * @param query
	 * @return Rozšířené informace o dotazu INSERT (kvůli auto-gen keys).
	 */
	<B> InsertResult insert(InsertQuery<B> query);
	
	/**
	 * Aktualizuje bean v DB (update).
	 * @param query
	 * @return Počet upravených záznamů v DB.
	 */
	<B> int update(UpdateQuery<B> query);
	
	/**
	 * Smaže bean z DB (delete).
	 * @param query
	 * @return Počet smazaných záznamů v DB.
	 */
	<B> int delete(DeleteQuery<B> query);
	
}
