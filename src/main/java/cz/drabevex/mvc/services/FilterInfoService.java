/*
 * Gets, copies, creates, saves and deletes FilterInfo objects, and loads filters by module and
 * user, or a single one by name.
 */
package cz.drabevex.mvc.services;

import cz.drabevex.mvc.filters.core.FilterInfo;

import java.util.List;

public interface FilterInfoService extends BaseBeanService<FilterInfo, Integer>, BaseEditService<FilterInfo>
{
	public List<FilterInfo> loadFilters(String module, String user);

	public FilterInfo loadFilter(String module, String user, String filter);
}
