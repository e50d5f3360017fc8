/*
 * LIMIT clause whose OFFSET part appears only for a positive offset: (10, 0) gives LIMIT 10, and
 * (10, 20) gives LIMIT 10 OFFSET 20, each with a leading space.
 */
package cz.drabevex.mvc.db.query.lang;

/** "LIMIT x OFFSET y" SQL fragment  */
public class LimitOffsetFragment extends BaseSqlFragment {
	
	public LimitOffsetFragment(int limit, int offset){
		super(" LIMIT " + limit + (offset > 0 ? " OFFSET " + offset : ""));
	}
}
