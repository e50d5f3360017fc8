/*
 * Turns the fields of an INSERT into a SqlFragmentList of column names. Each field whose isField()
 * is true becomes an InsertFieldExpr, and the parent list joins the fragments with commas.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.db.query.lang.api.FieldExpr;
import cz.drabevex.mvc.db.query.lang.api.NestedSqlFragment;

import java.util.Arrays;
import java.util.List;

/** SQL fragment for INSERT clause */
public class InsertFieldsFragment extends SqlFragmentList {
	
	public InsertFieldsFragment(FieldExpr... fields){
		super(createFragments(fields));
	}
	
	public InsertFieldsFragment(List<? extends FieldExpr> fields){
		super(createFragments(fields));
	}
	
	/**
	 * Fragments keep the input order. A field failing isField gets no fragment, and the next
	 * passing field takes the next slot; the array holds only the passing fields.
	 */
	private static NestedSqlFragment[] createFragments(FieldExpr[] fields){
		NestedSqlFragment[] fragments = new NestedSqlFragment[fields.length];
		int i = 0;
		for (FieldExpr field : fields){
			if (field.isField()){
				fragments[i++] = new InsertFieldExpr(field);
			}
		}
		// the slots left over by skipped fields are cut off
		return Arrays.copyOf(fragments, i);
	}
	
	/**
	 * Does the same conversion as the array form, for a list.
	 */
	private static NestedSqlFragment[] createFragments(List<? extends FieldExpr> fields){
		NestedSqlFragment[] fragments = new NestedSqlFragment[fields.size()];
		int i = 0;
		for (FieldExpr field : fields){
			if (field.isField()){
				fragments[i++] = new InsertFieldExpr(field);
			}
		}
		// the slots left over by skipped fields are cut off
		return Arrays.copyOf(fragments, i);
	}
}
