/*
 * Filters the item report. fillExampleBean lets ReportListFilter fill the example first and then
 * adds a required equality on state when one is chosen, so a null state leaves every state in the
 * report.
 */
package cz.drabevex.example.filters;

import cz.drabevex.example.enums.ItemState;
import cz.drabevex.mvc.bean.GenericExampleBean;
import cz.drabevex.mvc.dwr.MVCBeanConverter;
import cz.drabevex.mvc.filters.ReportListFilter;
import org.directwebremoting.annotations.DataTransferObject;

/**
 * Filter of the item report: the items of one state, when it is set.
 */
@DataTransferObject(converter = MVCBeanConverter.class)
public class ItemReportFilter extends ReportListFilter {

    private static final long serialVersionUID = 1L;

    private ItemState state;

    @Override
    public GenericExampleBean fillExampleBean(GenericExampleBean example) {
        GenericExampleBean result = super.fillExampleBean(example);
        if (state != null) {
            // The condition goes on the example the base method returned, which is the one handed
            // back to the caller.
            result.createRequiredCriteria("state", state);
        }
        return result;
    }

    public ItemState getState() {
        return state;
    }

    public void setState(ItemState state) {
        this.state = state;
    }
}
