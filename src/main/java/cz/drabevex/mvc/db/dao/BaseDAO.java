/*
 * Runs search, count, insert, update and delete queries through a Spring JdbcTemplate, which is
 * autowired or set through the setter. Selects build a result-set extractor for a value type and
 * profile, then hand it the SQL the query renders for that profile. Count reuses the single-row
 * path with a count projection and Long as the value type. Writes pass the query object itself to
 * JdbcTemplate.update and return the affected row count.
 */
package cz.drabevex.mvc.db.dao;

import cz.drabevex.mvc.bean.core.Profile;
import cz.drabevex.mvc.db.mapper.MapperBuilder;
import cz.drabevex.mvc.db.query.api.DeleteQuery;
import cz.drabevex.mvc.db.query.api.InsertQuery;
import cz.drabevex.mvc.db.query.api.InsertResult;
import cz.drabevex.mvc.db.query.api.SearchQuery;
import cz.drabevex.mvc.db.query.api.UpdateQuery;
import cz.drabevex.mvc.db.query.lang.SqlUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.support.KeyHolder;

/**
 * Základní implementace DAO.
 */
public class BaseDAO
		implements DAO {
	
	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	@Override
	public <B> B selectSingle(SearchQuery<B> query) {
		// A single row defaults to the FULL profile, while selectAll below defaults to FLAT.
		return selectSingle(query, Profile.FULL);
	}
	
	@Override
	public <B> B selectSingle(SearchQuery<B> query, Profile profile) {
		return selectSingle(query, query.getDomainType(), profile);
	}
	
	protected <B,V> V selectSingle(SearchQuery<B> query, Class<V> valueType, Profile profile) {
		ResultSetExtractor<List<V>> extractor = MapperBuilder.extractorFor(valueType, profile);
		List<V> results = jdbcTemplate.query(query.select(profile), extractor);
		// Spring's uniqueResult gives null when no row matched and throws when more than one did.
		return DataAccessUtils.uniqueResult(results);
	}
	
	@Override
	public <B> List<B> selectAll(SearchQuery<B> query) {
		return selectAll(query, Profile.FLAT);
	}
	
	@Override
	public <B> List<B> selectAll(SearchQuery<B> query, Profile profile) {
		ResultSetExtractor<List<B>> extractor = MapperBuilder.extractorFor(query.getDomainType(), profile);
		return jdbcTemplate.query(query.select(profile), extractor);
	}
	
	@Override
	public <B> long count(SearchQuery<B> query) {
		SearchQuery<B> countQuery = query.select(SqlUtil.COUNT_ALL);
		// The count projection is mapped to Long rather than the domain type, and no profile is
		// passed.
		return selectSingle(countQuery, Long.class, null);
	}
	
	@Override
	public <B> InsertResult insert(InsertQuery<B> query) {
		KeyHolder keyHolder = query.getKeyHolder();
		// Only a query that supplies a key holder asks for generated keys, and only then is the
		// holder handed on to InsertResult.
		if (keyHolder != null) {
			int rows = jdbcTemplate.update(query, keyHolder);
			return new InsertResult(rows, keyHolder);
		} else {
			int rows = jdbcTemplate.update(query);
			return new InsertResult(rows);
		}
	}
	
	@Override
	public <B> int update(UpdateQuery<B> query) {
		return jdbcTemplate.update(query);
	}
	
	@Override
	public <B> int delete(DeleteQuery<B> query) {
		return jdbcTemplate.update(query);
	}
	
	/* jdbc template */
	
	protected final JdbcTemplate jdbcTemplate() {
		return jdbcTemplate;
	}
	
	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}
	
}
