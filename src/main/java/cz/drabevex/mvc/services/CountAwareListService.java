package cz.drabevex.mvc.services;

import cz.drabevex.mvc.bean.core.ExampleBean;

/** {@link ListService}, která umí zjistit i počet záznamů. */
public interface CountAwareListService<B, BE extends ExampleBean> extends ListService<B, BE>
{
	/** Počet záznamů odpovídajících danému příkladu */
	int count(BE example);
}
