/*
 * Turns each result row into a new bean of the domain type. Fields are renumbered at construction,
 * so the n-th field reads column n. Each field then copies its column into the bean, and
 * profile-aware beans receive the mapper's profile.
 */
package cz.drabevex.mvc.db.mapper;

import cz.drabevex.mvc.bean.core.Profile;
import cz.drabevex.mvc.bean.core.ProfileAwareBean;
import cz.drabevex.mvc.db.mapper.api.TableField;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.jdbc.core.RowMapper;

public class SimpleBeanRowMapper<B> implements RowMapper<B> {

	final Class<B> domainType;
	final Profile profile;
	final List<TableField<B>> fields;

	@SafeVarargs
	public SimpleBeanRowMapper(Class<B> domainType, Profile profile, TableField<B>... fields) {
		this.domainType = domainType;
		this.profile = profile;
		this.fields = createIndexedFields(fields);
	}

	public SimpleBeanRowMapper(Class<B> domainType, Profile profile, List<TableField<B>> fields) {
		this.domainType = domainType;
		this.profile = profile;
		this.fields = createIndexedFields(fields);
	}

	/**
	 * The index is incremented before at(), so numbering is 1-based like ResultSet columns; field
	 * order must match the selected column order.
	 */
	private List<TableField<B>> createIndexedFields(TableField<B>[] flds) {
		List<TableField<B>> result = new ArrayList<>(flds.length);
		int idx = 0;
		for(TableField<B> f: flds) {
			idx++;
			result.add(f.at(idx));
		}
		return result;
	}

	private List<TableField<B>> createIndexedFields(List<TableField<B>> flds) {
		List<TableField<B>> result = new ArrayList<>(flds.size());
		int idx = 0;
		for(TableField<B> f: flds) {
			idx++;
			result.add(f.at(idx));
		}
		return result;
	}

	@Override
	public B mapRow(ResultSet rs, int rowNum) throws SQLException {
		// A new bean is created for every row, which requires a constructor that BeanUtils can
		// call.
		B bean = BeanUtils.instantiate(domainType);
		mapFields(bean, rs);
		// The profile is set only after all columns have been mapped.
		if (bean instanceof ProfileAwareBean)
			((ProfileAwareBean)bean).profile(profile);
		return bean;
	}

	private void mapFields(B bean, ResultSet rs) throws SQLException {
		for(TableField<B> f: fields)
			f.mapField(bean, rs);
	}
}
