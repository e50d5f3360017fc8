/*
 * VALUES keyword followed by one or more row lists separated by commas, with arguments collected
 * row by row.
 */
package cz.drabevex.mvc.db.query.lang;

/** SQL fragment for VALUES of INSERT fields */
public class InsertValuesFragment extends BaseSqlFragment {
	
	public InsertValuesFragment(SqlFragmentList... values){
		super(SqlUtil.createFragment("VALUES ", values, ",", ""), SqlUtil.unionArgs(values));
	}
}
