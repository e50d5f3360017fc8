/*
 * Builds a paged report from the whole filtered list returned by the bean service, optionally
 * inserting group header and subtotal rows and building one grand total row. The current
 * ReportListFilter lives in the field and in the HTTP session under the filter session key, where
 * the report's ReportFilterProvider finds it. The list context keeps a copy of it as the default,
 * submitFilter takes a one-shot template from the session, and named filters are stored through
 * filterService per report module. Each remote filter method resets paging, swaps or changes the
 * filter, then loads the list. doLoadList fetches the list and runs computeGroups; one page is
 * returned, and the summary that loadPageSummary returns is filled.
 */
package cz.drabevex.mvc.context;

import cz.drabevex.mvc.bean.GenericExampleBean;
import cz.drabevex.mvc.bean.ReportBean;
import cz.drabevex.mvc.filters.ReportListFilter;
import cz.drabevex.mvc.reports.ReportListService;
import cz.drabevex.mvc.services.FilterService;
import cz.drabevex.mvc.util.CollectionUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.directwebremoting.annotations.RemoteMethod;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * report list context
 * 
 * @param <B> domain bean type
 */
public class ReportListContext<B extends ReportBean<B>> extends
AbstractListContext<B, ReportListFilter, ReportListService<B>, FilterService> {

	final private static Logger log = LoggerFactory.getLogger(ReportListContext.class);
	
	/**
	 * summary of aggregated values from all pages
	 */
	protected List<B> summary = CollectionUtils.newList();
	
	/**
	 * group property names, one list per group level
	 */
	protected List<List<String>> groups = Collections.emptyList();
	
	/**
	 * aggregated value labels
	 */
	protected List<String> values = Collections.emptyList();
	
	/**
	 * filter service loading, saving and deleting stored filters
	 */
	@Override
	protected void loadFilterService() {
		filterService = wac.getBean(FilterService.class);
	}

	/**
	 * the whole list is loaded and paged in memory, page by page
	 */
	@Override
	protected void updatePaging() {
		setMulti(true);
	}

	protected String getReportModule() {
		// The namespace with slashes turned into dots, followed by the module name; it scopes
		// saved filter names so the same name can exist in several reports.
		return namespace.replace('/', '.') + getModule();
	}
	
	/**
	 * load the whole filtered list and compute group sums;
	 * the current page is returned from it
	 */
	@Override
	protected void doLoadList() {
		GenericExampleBean example = beanService.createExample();
		initializeFilter(example);
		retrieveList(example);
		
		// Grouping runs when either groups or values are configured, so an aggregate-only
		// report still gets its grand total built in summary.
		if (!groups.isEmpty() || !values.isEmpty()) {
			list = computeGroups(list);
		}
	}

	/**
	 * Retrieves the whole filtered result set
	 * @param example	
	 */
	protected void retrieveList(GenericExampleBean example) {
		// Replaces list with the complete filtered result; paging is done afterwards in memory by
		// subList, not by the query.
		list = beanService.list(filter.fillExampleBean(example));
	}	
	
	@Deprecated
	protected void initializeFilter(GenericExampleBean example) {
		
	}
	
	/**
	 * retrieve report summary container
	 * @return
	 */
	@RemoteMethod
	public List<B> loadPageSummary() {
		try {
			// summary is filled only by computeGroups, so it stays empty until loadList has run
			// with groups or values set. aggregate is called on the grand total row on every
			// request.
			if (!summary.isEmpty()) {
				postprocessSummary();
			}
			return summary;
		}
		catch (Throwable e) {
			throw dispatchError(e);
		}
	}
	
	/**
	 * perform operations after request for summary is done
	 */
	protected void postprocessSummary() {
		summary.get(0).aggregate();
	}
	

	@Override
	protected List<B> postprocessPaging() {
		// A page starting at or past the end yields an empty list instead of an out-of-range
		// subList.
		if (pagingRecords() >= list.size()) {
			pageInfo.setHasMore(false);
			return Collections.emptyList();
		}
		
		// With 25 rows and pageSize 10, page 2 returns rows 20 to 24 and hasMore is false because
		// 3 < 3 fails. The result is a subList view backed by list.
		pageInfo.setHasMore(pageInfo.getPage()+1 < pageInfo.getPageCount());
		return list.subList(pagingRecords(), Math.min((pageInfo.getPage()+1)*pageInfo.getPageSize(),list.size()));
	}

	@Override
	protected void doFilterList(String query, String[] reserved) {
		filter.setSearchString(query);
		// A null or empty property array stores null as the search properties rather than an empty
		// array.
		if (reserved != null && reserved.length != 0)
			filter.setSearchProperties(reserved);
		else
			filter.setSearchProperties(null);
		doLoadList();
	}

	/**
	 * row deletion is not supported in reports
	 */
	@Override
	protected void doDeleteRow(int index) {
		// Always throws, because report rows are computed and interleaved with group rows rather
		// than editable.
		throw new IllegalStateException("Report context doesnt support deleteRow action!");
	}
	
	public ReportListFilter getFilter() {
		return filter;
	}
	
	@Override
	public boolean hasActiveFilter() {
		// Active means a non-null filter whose notEmpty() is true.
		if (!(filter == null || !filter.notEmpty()))
			return true;
		return false;
	}
	@Override
	public String getFilterName() {
		if (!(filter == null || !filter.notEmpty()))
			return filter.getName();
		return "";
	}
	
	/*
	 * ------ methods to add group sums to report compilation
	 */

	/**
	 * set group levels, each given as property names separated by comma or space
	 * @param groups
	 */
	public void setGroups(List<String> groups) {
		List<List<String>> newGroups = CollectionUtils.newList();
		for (String grp : groups) {
			// Every comma and every space splits, so "name,code" becomes the property list [name,
			// code] for one group level.
			newGroups.add(Arrays.asList(grp.split("[, ]")));
		}
		this.groups = newGroups;
	}
	
	/**
	 * adds list of values to aggregate
	 * @param values
	 */
	public void setValues(List<String> values) {
		this.values = values;
	}
	
	/**
	 * Computes group totals and returns the enhanced list.
	 * Each group is represented by a new group total row of this same type.  
	 * The group total row is created with the bean service create() method.
	 * 
	 * @param list
	 * @return
	 */
	@SuppressWarnings("unchecked")
	List<B> computeGroups(List<B> list) {
		log.info("computeGroups");
		
		// Capacity is sized about 10% above the row count to leave room for inserted header and
		// sum rows.
		final List<B> result = CollectionUtils.newList((int)(list.size()*1.1));
		// current sums and labels, one per group level
		List<B> currentSum = CollectionUtils.newList();
		List<String> currentGroup = CollectionUtils.newList();
		// One slot per group level, both starting null, so the first row is always seen as a
		// switch at level 1.
		for (int i = 0; i < groups.size(); i++) {
			currentGroup.add(null);
			currentSum.add(null);
		}
		// The grand total is rebuilt from scratch on every load.
		summary.clear();
		
		B firstGroupRow = null;
		int groupSize = 0;
		for (int i = 0; i < list.size(); i++) {
			B row = list.get(i);
			// group handling
			if (!groups.isEmpty()) {
				// if a switch at any one level then total sums are inserted and new labels are created 
				int groupPos = updateGroup(currentGroup, row);
				// groupPos is the 1-based highest level that changed. With two levels, a change in
				// the first gives 1: subtotals for levels 2 and 1 are flushed, then headers for
				// levels 1 and 2 are added before the row.
				if (groupPos > 0) {
					insertSum(result, currentSum, groupPos);
					insertLabel(result, row, groupPos);
					// The previous group's first detail row gets rowSpan equal to the number of
					// detail rows since the last switch at any level.
					if (firstGroupRow != null) firstGroupRow.setRowSpan(groupSize);
					firstGroupRow = row;
					groupSize = 0;
					updateSumLabels(currentSum, row);
				}
				row.setColSpan(groups.size());
			}
			// sum handling, create new sums if a switch has occured and then update current sums  
			updateSum(currentSum, row);

			// after group handling
			if (!groups.isEmpty()) {
				// Detail rows have their group properties blanked, since the values are shown in
				// the header rows.
				clearGroupLabel(row);
				// line with the group and the group level
				row.setGroupCount(groups.size());
			}
			
			result.add(row);
			groupSize++;
			
	    }
		// Position 1 flushes every level, so the last group at each level gets its subtotal after
		// the final row.
		insertSum(result, currentSum, 1); // inserts the remaining sums of all group levels
		if (firstGroupRow != null) firstGroupRow.setRowSpan(groupSize);
		
		log.info("computeGroups exit (list.size() == " + list.size() + ")");
		return result;
	}

	/**
	 * determines the highest group level changed 
	 * as a side-effect sets the new group levels list 
	 * 
	 * @param currentGroup
	 * @param row
	 * @return
	 */
	int updateGroup(List<String> currentGroup, B row) {
		// Every level's stored label is updated, but only the first changed level is reported; 0
		// means no level changed.
		int pos = 0, groupPos = 0;
		for (List<String> group : groups) {
			String groupLabel = getGroupLabel(group, row);
			String currentLabel = currentGroup.get(pos);
			// A null stored label always counts as a change, which makes the first row start a
			// group at every level.
			if (currentLabel == null || !currentLabel.equals(groupLabel)) {
				currentGroup.set(pos, groupLabel);
				if (groupPos == 0) {
					groupPos = pos+1; // set position to very next position after switch level
					log.info("updateGroup '" + groupLabel + "', groupPos == " + groupPos);
				}
			}
			pos++;
		}
		return groupPos;
	}

	/**
	 * update all sums with this row value  
	 * @param currentSum
	 * @param row
	 */
	void updateSum(List<B> currentSum, B row) {
		B sumRow = null; 
		// Sum slots are created lazily and stay in place after being flushed, so each row adds to
		// the running sum of every level.
		for (int i = 0; i < currentSum.size(); i++) {
			sumRow = currentSum.get(i);
			if (sumRow == null) {
				sumRow = createNewSum(currentSum, i+1);
				setGroupLabel(row, sumRow, i+1); //create group label of current group level 
			}
			sumRow.add(row);
			sumRow.inc();
		}
		// The single grand total row is created on the first row and then reused.
		if (summary.isEmpty()) {
			sumRow = createSummary();
		} else {
			sumRow = summary.get(0);
		}
		sumRow.add(row);
		sumRow.inc();
	}


	/**
	 * create a summary row with the report sum label and add it to summary list
	 * @return	the summary row
	 */
	protected B createSummary() {
		B sumRow = createNewSum(null, 0);
		setReportSumLabel(sumRow);
		summary.add(sumRow);
		return sumRow;
	}

	
	/**
	 * update labels of ALL group subtotals 
	 * (even those that are up-to-date)
	 * @param currentSum
	 * @param row
	 */
	void updateSumLabels(List<B> currentSum, B row) {
		// Called after a switch, so sums at unchanged upper levels are relabelled too.
		for (int i = 0; i < currentSum.size(); i++) {
			B sumRow = currentSum.get(i);
			if (sumRow == null) sumRow = createNewSum(currentSum, i+1);
			setGroupLabel(row, sumRow, i+1);
		}
	}

	
	/**
	 * Create new group total beans at position n 
	 *
	 * @param currentSum	current sums, or null for the report summary
	 * @param groupPos	position of the new group being created (1..n)
	 * @return
	 */
	private B createNewSum(List<B> currentSum, int groupPos) {
		@SuppressWarnings("unchecked")
		B sumRow = beanService.create();
		sumRow.setSum(true);
		sumRow.setGroupPos(groupPos);
		sumRow.setGroupCount(groups.size());
		if (!groups.isEmpty()) {
			// A level sum spans the columns of its own level and the deeper ones: with two levels,
			// level 1 spans 2 and level 2 spans 1. The grand total spans all group columns.
			if (currentSum != null) {
				currentSum.set(groupPos-1, sumRow);
				sumRow.setColSpan(groups.size()-groupPos+1);
			}
			else {
				sumRow.setColSpan(groups.size());
			}
		}
		else {
			sumRow.setColSpan(1);//pouze jeden sloupec pro sumy bez skupin
		}
		return sumRow;
	}

	/**
	 * copy properties with the same names as group labels
	 * 
	 * @param row
	 * @param target
	 * @param i
	 */
	void setGroupLabel(B row, B target, int i) {
		boolean setLabel = false; 
		for (String name : groups.get(i-1)) {
			try {
				Object val = PropertyUtils.getProperty(row, name);
				// Only the first String property gets the sum prefix; the rest, strings included,
				// are copied unchanged.
				if (val instanceof String && !setLabel) {
					PropertyUtils.setProperty(target, name, getSumLabel() + val);
					setLabel = true;
				}
				else {
					PropertyUtils.setProperty(target, name, val);
				}
			}
			catch (Exception e) {
				log.warn("exception:", e);
			}
		}
	}
	
	/**
	 * set group labels for the total report summary
	 * 
	 * @param target
	 */
	void setReportSumLabel(B target) {
		final Integer sumPos = getReportSumPos();
		target.setGroupPos(sumPos);
		target.setGroupLabel(getReportSumLabel());
		// With the default position 0 this never applies; it widens the row only when a subclass
		// returns a position beyond the group count.
		if (groups.size() < sumPos) {
			target.setGroupCount(sumPos);
			target.setColSpan(sumPos + 1);
		}
	}
	
	/**
	 * get the group total prefix label
	 * @return
	 */
	protected String getSumLabel() {
		return getLocalizedMessage("Report.sumPrefix");
	}

	/**
	 * get the whole report total label
	 * @return
	 */
	protected String getReportSumLabel() {
		return getLocalizedMessage("Report.sumLabel");
	}
	
	/**
	 * get position of group level where the total label will appear
	 * @return
	 */
	protected Integer getReportSumPos() {
		return 0;// by default report sum on top
	}
	
	/**
	 * return result of concatenated group attributes
	 * @param group
	 * @param row
	 * @return
	 */
	String getGroupLabel(List<String> group, B row) {
		StringBuilder sb = new StringBuilder();
		for (String name : group) {
			try {
				// Property values are concatenated with no separator. Null values and unreadable
				// properties are skipped, so a row without readable values gives an empty label.
				String labelValue = BeanUtils.getProperty(row, name);
				if (labelValue != null)
					sb.append(labelValue);
			}
			catch (Exception e) {
				log.warn("exception:", e);
			}
		}
		return sb.toString();
	}
	
	/**
	 * delete the group labels of all group levels
	 * 
	 * @param row
	 */
	void clearGroupLabel(B row) { 
		for (List<String> group : groups) {
			for (String name : group) {
				try {
					PropertyUtils.setProperty(row, name, null);
				}
				catch (Exception e) {
					log.warn("exception:", e);
				}
			}
		}
	}

	/**
	 * insert sum records
	 * @param list
	 * @param currentSum
	 * @param pos
	 */
	void insertSum(List<B> list, List<B> currentSum, int pos) {
		int i = groups.size();
		// Walks from the deepest level up to level pos, skipping empty slots, so inner subtotals
		// come before outer ones. With two levels and pos 1, slots 1 and then 0 are emitted.
		while (i-- >= pos) {
			B sum = currentSum.get(i);
			if (sum != null)
				list.add(createSum(sum, i+1));
		}
	}	
	
	/**
	 * create new total sum and reset the current one
	 * @param sumRow
	 * @param groupPos
	 * @return
	 */
	B createSum(B sumRow, int groupPos) {
		// copy the sum row and reset the running sum
		B sum = sumRow.copyAndReset();
		// The emitted copy keeps the totals, while the slot is reset so it starts counting the
		// next group.
		sumRow.reset();
		sum.setSum(true);
		sum.setGroupPos(groupPos);
		sum.setGroupCount(groups.size());
		sum.aggregate();
		return sum;
	}

	/**
	 * insert labels that form header of group record
	 * @param list
	 * @param row
	 * @param pos
	 */
	void insertLabel(List<B> list, B row, int pos) {
		// Emits headers from level pos down to the deepest level; pos 1 with two levels creates
		// headers for levels 1 and 2.
		int i = pos - 1;
		while (i++ < groups.size()) {
			B label = createLabel(row, i);
			list.add(label);
		}
	}	
	
	/**
	 * create a new group label
	 * @param row
	 * @param pos
	 * @return
	 */
	B createLabel(B row, int pos) {
		@SuppressWarnings("unchecked")
		B label = beanService.create();
		label.setLabel(true);
		label.setGroupPos(pos);
		// A header spans its remaining group columns plus every value column; with 2 levels and 3
		// values, level 1 spans 5.
		label.setColSpan(groups.size()-pos+1+values.size());
		label.setGroupCount(groups.size());
		List<String> group = groups.get(pos-1);
		for (String name : group) {
			try {
				// copy the group properties from the reference row
				Object val = PropertyUtils.getProperty(row, name);
				PropertyUtils.setProperty(label, name, val);
			}
			catch (Exception e) {
				log.warn("exception:", e);
			}
		}
		return label;
	}	

	/**
	 * autocompletion is disabled for report list
	 */
	@Override
	protected List<String> doAutocomplete(String key) {
		return Collections.emptyList();
	}
	
}
