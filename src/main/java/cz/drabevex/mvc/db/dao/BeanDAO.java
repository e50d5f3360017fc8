package cz.drabevex.mvc.db.dao;

import cz.drabevex.mvc.bean.core.Profile;

/**
 * Základní CRUD rozhraní pro Bean typ.
 *
 * @param <B> Konkrétní třída Bean objektu.
 * @param <PK> Datový typ primárního klíče.
 */
public interface BeanDAO<B,PK>
		extends DAO {
	
	/**
	 * Vrátí bean podle PK.
	 * @param pk
	 * @return Bean, pokud existuje.
	 */
	B selectSingle(PK pk);
	
	/**
	 * Vrátí bean podle PK.
	 * @param pk
	 * @param profile Požadovaný profil.
	 * @return Bean, pokud existuje.
	 */
	B selectSingle(PK pk, Profile profile);
	
	/**
	 * Vloží nový bean, vrátí key.
	 * @param bean
	 * @return Key nového beanu.
	 */
	Number insert(B bean);
	
	/**
	 * Aktualizuje bean.
	 * @param bean
	 * @return True, pokud došlo k aktualizaci, false pokud ne, nebo nastala optimistic save concurrency exception.
	 */
	boolean update(B bean);
	
	/**
	 * Smaže daný bean.
	 * @param bean
	 * @return True, pokud došlo k smazání.
	 */
	boolean delete(B bean);
	
}
