package cz.drabevex.mvc.db.dao;

import cz.drabevex.mvc.bean.core.Profile;
import cz.drabevex.mvc.db.mapper.api.FieldMapper;
import cz.drabevex.mvc.db.query.api.DeleteQuery;
import cz.drabevex.mvc.db.query.api.InsertQuery;
import cz.drabevex.mvc.db.query.api.InsertResult;
import cz.drabevex.mvc.db.query.api.SearchQuery;
import cz.drabevex.mvc.db.query.api.UpdateQuery;

/**
 * Základní implementace bean DAO.
 *
 * @param <B> Konkrétní třída Bean objektu.
 * @param <PK> Datový typ primárního klíče.
 */
public abstract class BaseBeanDAO<B,PK>
		extends BaseDAO
		implements BeanDAO<B,PK>,FieldMapper<B,PK> {
	
	@Override
	public B selectSingle(PK pk) {
		return selectSingle(pk, Profile.FULL);
	}
	
	@Override
	public B selectSingle(PK pk, Profile profile) {
		// Loads through the query built by the subclass for this key; the shared BaseDAO path then
		// returns null when no row matches.
		return selectSingle(selectByPK(pk), profile);
	}

	@Override
	public Number insert(B bean) {
		// The key comes from the InsertResult, so it is only meaningful when the subclass's insert
		// query supplies a KeyHolder.
		return insert(insertBean(bean)).getKey();
	}

	@Override
	public boolean update(B bean) {
		// Any nonzero count counts as success, so a statement that touched several rows also
		// yields true.
		return update(updateBean(bean)) != 0;
	}

	@Override
	public boolean delete(B bean) {
		return delete(deleteBean(bean)) != 0;
	}
	
	//ciselnikovy mapper pro bind a format 
	@Override
	public B mapFrom(PK pk) {
		// Resolving a key to a bean always loads it with the FULL profile and runs one query per
		// call.
		return selectSingle(pk);
	}
	
	/* abstract */
	
	/**
	 * Vytvoří PK query konkrétní beanu.
	 * @param pk
	 * @return query
	 */
	protected abstract SearchQuery<B> selectByPK(PK pk);
	
	/**
	 * Vytvoří insert query konkrétního beanu.
	 * @param bean
	 * @return query
	 */
	protected abstract InsertQuery<B> insertBean(B bean);
	
	/**
	 * Vytvoří update query konkrétního beanu.
	 * @param bean
	 * @return query
	 */
	protected abstract UpdateQuery<B> updateBean(B bean);
	
	/**
	 * Vytvoří delete query konkrétního beanu.
	 * @param bean
	 * @return query
	 */
	protected abstract DeleteQuery<B> deleteBean(B bean);
	
}
