/*
 * Short shared names for the parameter type singletons, so queries can use Params.INT or
 * Params.DATE instead of each class's INSTANCE field.
 */
package cz.drabevex.mvc.db.mapper;

import cz.drabevex.mvc.db.mapper.impl.param.BigDecimalParam;
import cz.drabevex.mvc.db.mapper.impl.param.BooleanParam;
import cz.drabevex.mvc.db.mapper.impl.param.DateParam;
import cz.drabevex.mvc.db.mapper.impl.param.DateTimeParam;
import cz.drabevex.mvc.db.mapper.impl.param.IntegerParam;
import cz.drabevex.mvc.db.mapper.impl.param.StringParam;
import cz.drabevex.mvc.db.mapper.impl.param.TimeParam;

public interface Params {

	StringParam STR = StringParam.INSTANCE;
	BooleanParam BOOL = BooleanParam.INSTANCE;

	IntegerParam INT = IntegerParam.INSTANCE;
	BigDecimalParam DEC = BigDecimalParam.INSTANCE;

	DateParam DATE = DateParam.INSTANCE;
	TimeParam TIME = TimeParam.INSTANCE;
	DateTimeParam DATETIME = DateTimeParam.INSTANCE;

}
