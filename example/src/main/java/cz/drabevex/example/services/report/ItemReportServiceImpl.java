/*
 * Builds the item report by reading items through ItemService and turning each into an ItemReport
 * row with its name, state and quantity. The example comes from ItemService, so the report is
 * filtered the same way as the item list. The class runs in a transaction by default, which the
 * methods narrow.
 */
package cz.drabevex.example.services.report;

import cz.drabevex.example.beans.Item;
import cz.drabevex.example.beans.ItemReport;
import cz.drabevex.example.services.ItemService;
import cz.drabevex.mvc.bean.GenericExampleBean;
import cz.drabevex.mvc.spring.annotations.SpringBean;
import java.util.ArrayList;
import java.util.List;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Each method joins or opens a transaction and rolls back on any runtime or data access exception,
 * unless its own annotation overrides this.
 */
@Transactional(
    readOnly = false,
    propagation = Propagation.REQUIRED,
    rollbackFor = {RuntimeException.class,DataAccessException.class}
)
@SpringBean
public class ItemReportServiceImpl implements ItemReportService {

    @Autowired
    private ItemService itemService;

    // SUPPORTS runs within a caller's transaction if there is one and otherwise without one, since
    // only an object is created.
    @Override
    @Transactional(propagation=Propagation.SUPPORTS)
    public GenericExampleBean createExample() {
        return itemService.createExample();
    }

    @Override
    @Transactional(propagation=Propagation.SUPPORTS)
    public ItemReport create() {
        return new ItemReport();
    }

    @Override
    @Transactional(readOnly=true)
    public List<ItemReport> list(GenericExampleBean example) {
        List<ItemReport> rows = new ArrayList<ItemReport>();
        for (Item item : itemService.list(example)) {
            ItemReport row = create();
            row.setName(item.getName());
            row.setState(item.getState());
            // A missing quantity is shown as 0, so the report never holds null there.
            row.setQuantity(item.getQuantity() != null ? item.getQuantity() : 0);
            rows.add(row);
        }
        return rows;
    }
}
