/*
 * Holds one row of the item report. add folds another row's quantity into this one, and
 * copyAndReset hands out the total gathered so far as a new row while starting this one over.
 */
package cz.drabevex.example.beans;

import cz.drabevex.example.enums.ItemState;
import cz.drabevex.mvc.bean.ReportBean;
import cz.drabevex.mvc.dwr.MVCBeanConverter;
import org.directwebremoting.annotations.DataTransferObject;

/**
 * A row of the item report (ItemReport.jrxml): an item's name, state and quantity; a sum row adds
 * up the quantities.
 */
@DataTransferObject(converter = MVCBeanConverter.class)
public class ItemReport extends ReportBean<ItemReport> {

    private static final long serialVersionUID = 1L;

    private String name;

    private ItemState state;

    private int quantity;

    @Override
    public void add(ItemReport other) {
        quantity += other.quantity;
    }

    @Override
    public ItemReport copyAndReset() {
        // The new row starts at quantity 0, so add gives it exactly this row's total, while its
        // name and state stay null. With quantity 7, the copy holds 7 and this row falls back to 0
        // before reset runs.
        ItemReport copy = new ItemReport();
        copy.add(this);
        quantity = 0;
        reset();
        return copy;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ItemState getState() {
        return state;
    }

    public void setState(ItemState state) {
        this.state = state;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
