/*
 * Builds DDL query objects for a BeanTable from its field list: one CREATE TABLE statement, or a
 * list of ALTER TABLE statements where the first changes all columns and each following one
 * applies one given fragment. Field order in table.getFields() sets column order in both.
 */
package cz.drabevex.mvc.db.query;

import cz.drabevex.mvc.db.mapper.api.BeanTable;
import cz.drabevex.mvc.db.mapper.api.TableField;
import cz.drabevex.mvc.db.query.api.DDLQuery;
import cz.drabevex.mvc.db.query.impl.DDLQueryImpl;
import cz.drabevex.mvc.db.query.lang.AlterColumnFragment;
import cz.drabevex.mvc.db.query.lang.AlterTableFragment;
import cz.drabevex.mvc.db.query.lang.ColumnDefFragment;
import cz.drabevex.mvc.db.query.lang.CreateTableFragment;
import cz.drabevex.mvc.db.query.lang.api.NestedSqlFragment;
import cz.drabevex.mvc.util.CollectionUtils;

import java.util.List;

/**
 * Třída pro konstrukci jednotlivých typů DDL dotazů
 */
public final class TableBuilder {

    /**
     * Konstruktor
     */
    private TableBuilder() {
        throw new UnsupportedOperationException();
    }
    
    /**
     * Factory metoda pro návrh dotazů umožňujících vytvoření tabulky
     * @param table tabulka
     * @return nově vytvořená instance DDL dotazu
     */
    public static <B> DDLQuery<B> create(BeanTable<B> table) {
        final List<ColumnDefFragment> defs = CollectionUtils.newList();
        
        for (TableField<B> field : table.getFields()) {
            // Each field is used directly as the Column for its definition, in getFields order.
            defs.add(DDLUtil.column(field));
        }
        
        // Domain type is read from the table, so the query is typed to that bean.
        return new DDLQueryImpl<B>(table.getDomainType(), new CreateTableFragment(table, defs));
   }
    
    /**
     * Factory metoda pro dotaz umožňující aktualizaci struktury tabulky.
     * První vrácený dotaz upraví sloupce, každý další aplikuje jeden ze zadaných fragmentů.
     * 
     * @param table tabulka
     * @param vazby fragmenty pro aktualizaci vazeb
     * @return seznam nově vytvořených DDL dotazů
     */
    public static <B> List<DDLQuery<B>> alter(BeanTable<B> table, List<? extends NestedSqlFragment> vazby) {
        final List<DDLQuery<B>> stmts = CollectionUtils.newList();
        final List<AlterColumnFragment> defs = CollectionUtils.newList();
        
        for (TableField<B> field : table.getFields()) {
            defs.add(new AlterColumnFragment(field));
        }
        
        // Column changes are added first, so every later fragment runs after all columns are
        // altered.
        stmts.add(new DDLQueryImpl<B>(table.getDomainType(), new AlterTableFragment(table, defs)));
       
        for (NestedSqlFragment vazba : vazby) {
            // One statement per fragment; an empty list leaves only the column statement.
            stmts.add(new DDLQueryImpl<B>(table.getDomainType(), new AlterTableFragment(table, vazba)));
        }
        
        return stmts; 
   }
}
