/*
 * Defines DECIMAL columns with a given size and precision, nullable unless told otherwise. Only
 * the five-argument form sets a default, turning the BigDecimal into a literal expression with
 * SqlUtil.literal.
 */
package cz.drabevex.mvc.db.mapper.impl.col;

import cz.drabevex.mvc.db.query.lang.SqlUtil;
import cz.drabevex.mvc.db.query.lang.api.JdbcType;

import java.math.BigDecimal;

public class BigDecimalColumn extends BaseColumn {

	public BigDecimalColumn(String c, int size, int prec) {
		super(c, JdbcType.DECIMAL, size, prec, true, null);
	}

	public BigDecimalColumn(String c, int size, int prec, boolean nullable) {
		super(c, JdbcType.DECIMAL, size, prec, nullable, null);
	}
	
	public BigDecimalColumn(String c, int size, int prec, boolean nullable, BigDecimal defVal) {
		super(c, JdbcType.DECIMAL, size, prec, nullable, SqlUtil.literal(defVal));
	}
	
}
