/*
 * Static factories that turn a domain class, a profile or an explicit field list into SELECT,
 * INSERT, UPDATE and DELETE query objects. Class-based forms look up the table through
 * Tables.tableFor and the fields through MapperBuilder.tableFields for a Profile, then hand
 * SqlUtil-generated fragments to the matching Impl constructor. Varargs forms take the table and
 * domain type from the first field instead. Reads default to the FLAT profile while insert and
 * update default to FULL. param pairs a bean with one of its fields as a value to bind.
 */
package cz.drabevex.mvc.db.query;

import cz.drabevex.mvc.bean.core.Profile;
import cz.drabevex.mvc.db.mapper.MapperBuilder;
import cz.drabevex.mvc.db.mapper.Tables;
import cz.drabevex.mvc.db.mapper.api.BeanField;
import cz.drabevex.mvc.db.mapper.api.BeanTable;
import cz.drabevex.mvc.db.mapper.api.ParamValue;
import cz.drabevex.mvc.db.mapper.api.TableField;
import cz.drabevex.mvc.db.mapper.impl.param.BeanParamValue;
import cz.drabevex.mvc.db.query.api.DeleteQuery;
import cz.drabevex.mvc.db.query.api.InsertQuery;
import cz.drabevex.mvc.db.query.api.SearchQuery;
import cz.drabevex.mvc.db.query.api.UpdateQuery;
import cz.drabevex.mvc.db.query.impl.DeleteQueryImpl;
import cz.drabevex.mvc.db.query.impl.InsertQueryImpl;
import cz.drabevex.mvc.db.query.impl.SearchQueryImpl;
import cz.drabevex.mvc.db.query.impl.UpdateQueryImpl;
import cz.drabevex.mvc.db.query.lang.DeleteFromFragment;
import cz.drabevex.mvc.db.query.lang.InsertQueryFragment;
import cz.drabevex.mvc.db.query.lang.SqlUtil;
import cz.drabevex.mvc.db.query.lang.UpdateTableFragment;
import cz.drabevex.mvc.db.query.lang.api.UpdateFieldExpr;

import java.util.List;

import org.springframework.util.Assert;

/**
 * Třída pro konstrukci jednotlivých CRUD dotazů
 */
public final class QueryBuilder {

    /**
     * Konstruktor
     */
    private QueryBuilder() {
        // Throws even when reached through reflection, so the class is used only through its
        // static methods.
        throw new UnsupportedOperationException();
    }

    /**
     * Factory metoda pro návrh čtecího dotazu pro zadaný typ.
     * Vrátí dotaz k načítání včetně selekce fieldů v daném profilu
     * @param resultType návratový typ 
     * @param profile profil bean
     * @return nově vytvořená instance dotazu k načítání
     */
    public static <B> SearchQuery<B> select(Class<B> resultType, Profile profile) {
        // Field list and FROM table are looked up separately, both keyed by resultType; SqlUtil
        // turns them into the select list and FROM clause.
        return new SearchQueryImpl<B>(resultType, SqlUtil.selectFields(MapperBuilder.tableFields(resultType, profile)), 
                SqlUtil.from(Tables.tableFor(resultType))); 
    }
    
    /**
     * Factory metoda pro návrh čtecího dotazu pro zadaný typ.
     * Vrátí dotaz k načítání všech fieldů odpovídajících profilu FLAT
     * @param resultType návratový typ 
     * @return nově vytvořená instance dotazu k načítání
     */
    public static <B> SearchQuery<B> select(Class<B> resultType) {
        // Reads default to FLAT, unlike insert and update which default to FULL.
        return select(resultType, Profile.FLAT);
    }
    
    /**
     * Factory metoda pro čtecí dotaz nad zadanými fieldy.
     * Vrátí dotaz k načítání zadaných fieldů
     * @param fields seznam fieldů tabulky
     * @return nově vytvořená instance dotazu k načítání
     */
    @SafeVarargs
    public static <B, F extends TableField<B>> SearchQuery<B> select(F... fields) {
        // Checked before fields[0] is read, so a null or empty array fails here with
        // IllegalArgumentException and this message instead of an index error.
        Assert.notEmpty(fields, "Cannot create select query from empty field list");
        
        // Table and domain type come from the first field alone; the FROM clause names only this
        // table, so every field passed must belong to it.
        final BeanTable<B> table = fields[0].getTable();
        return new SearchQueryImpl<B>(table.getDomainType(), SqlUtil.selectFields(fields), 
                SqlUtil.from(table)); 
    }
    
    /**
     * Factory metoda pro návrh vkládacího dotazu pro zadaný typ.
     * @param domainType doménový objekt
     * @return nově vytvořená instance vkládacího dotazu
     */
    public static <B> InsertQuery<B> insert(Class<B> domainType) {
        // Writes default to Profile.FULL, the wider profile, rather than the FLAT default used for
        // reads.
        return insert(domainType, Profile.FULL);
    }
    
    /**
     * Factory metoda pro návrh vkládacího dotazu pro zadaný typ.
     * @param domainType doménový objekt
     * @param profile profil který určuje jaké fieldy se mají použít
     * @return nově vytvořená instance vkládacího dotazu
     */
    public static <B> InsertQuery<B> insert(Class<B> domainType, Profile profile) {
        // One list feeds both the column list and the values list, keeping columns and values
        // aligned position by position.
        final List<TableField<B>> fields = MapperBuilder.tableFields(domainType, profile);
        final BeanTable<B> table = Tables.tableFor(domainType);
        return new InsertQueryImpl<B>(domainType, new InsertQueryFragment(table, 
                SqlUtil.insertFields(fields), SqlUtil.insertValues(fields))); 
    }
    
    /**
     * Factory metoda pro vkládací dotaz nad zadanými fieldy.
     * @param fields seznam fieldů tabulky
     * @return nově vytvořená instance vkládacího dotazu
     */
    @SafeVarargs
    public static <B, F extends TableField<B>> InsertQuery<B> insert(F... fields) {
        // Same guard as the varargs select, run before the first element is read.
        Assert.notEmpty(fields, "Cannot create insert query from empty field list");

        final BeanTable<B> table = fields[0].getTable();
        // Target table is the first field's; the array order sets both column and value order.
        return new InsertQueryImpl<B>(table.getDomainType(), new InsertQueryFragment(table, 
                SqlUtil.insertFields(fields), SqlUtil.insertValues(fields))); 
    }
    
    /**
     * Factory metoda pro návrh aktualizačního dotazu pro zadaný typ.
     * @param domainType doménový objekt
     * @return nově vytvořená instance aktualizačního dotazu
     */
    public static <B> UpdateQuery<B> update(Class<B> domainType) {
        return update(domainType, Profile.FULL);
    }
    
    /**
     * Factory metoda pro návrh aktualizačního dotazu pro zadaný typ.
     * @param domainType doménový objekt
     * @param profile profil který určuje jaké fieldy se mají použít
     * @return nově vytvořená instance aktualizačního dotazu
     */
    public static <B> UpdateQuery<B> update(Class<B> domainType, Profile profile) {
        // The profile's fields become the SET list; this factory attaches no condition.
        final List<TableField<B>> fields = MapperBuilder.tableFields(domainType, profile);
        final BeanTable<B> table = Tables.tableFor(domainType);
        return new UpdateQueryImpl<B>(domainType, new UpdateTableFragment(table), SqlUtil.updateFields(fields));
    }
    
    /**
     * Factory metoda pro aktualizační dotaz nad zadanými fieldy.
     * @param fields seznam fieldů tabulky
     * @return nově vytvořená instance aktualizačního dotazu
     */
    @SafeVarargs
    public static <B, F extends TableField<B>> UpdateQuery<B> update(F... fields) {
        // Same guard as the varargs select, run before the first element is read.
        Assert.notEmpty(fields, "Cannot create update query from empty field list");
        
        final BeanTable<B> table = fields[0].getTable();
        return new UpdateQueryImpl<B>(table.getDomainType(), new UpdateTableFragment(table), 
                SqlUtil.updateFields(fields));
    }
    
    /**
     * Factory metoda pro aktualizační dotaz pro zadaný typ.
     * @param domainType doménový objekt
     * @param fieldFragments fragmenty pro nastavení hodnot
     * @return nově vytvořená instance aktualizačního dotazu
     */
    @SafeVarargs
    public static <B, F extends UpdateFieldExpr> UpdateQuery<B> update(Class<B> domainType, F... fieldFragments) {
        // Rejects a null or empty set of assignments before any table lookup.
        Assert.notEmpty(fieldFragments, "Cannot create update query from empty set fragments list");
        
        // Assignments arrive as ready expressions with no field to take a table from, so the table
        // is looked up by domainType.
        final BeanTable<B> table = Tables.tableFor(domainType);
        return new UpdateQueryImpl<B>(table.getDomainType(), new UpdateTableFragment(table), 
                SqlUtil.updateFields(fieldFragments));
    }
    
    /**
     * Factory metoda pro návrh mazacího dotazu pro zadaný typ.
     * @param domainType doménový objekt
     * @return nově vytvořená instance mazacího dotazu
     */
    public static <B> DeleteQuery<B> delete(Class<B> domainType) {
        // Only the DELETE FROM fragment is built; no condition is attached here.
        return new DeleteQueryImpl<B>(domainType, new DeleteFromFragment(Tables.tableFor(domainType)));
    }

    /**
     * Factory metoda pro mazací dotaz pro zadanou tabulku.
     * @param table tabulka
     * @return nově vytvořená instance mazacího dotazu
     */
    public static <B> DeleteQuery<B> delete(BeanTable<B> table) {
        // Takes a table object directly instead of looking it up by class, e.g. a table built ad
        // hoc like the nested ones in DDLUtil.
        return new DeleteQueryImpl<B>(table.getDomainType(), new DeleteFromFragment(table));
    }

    /**
     * Factory metoda pro návrh parametru
     * @param bean instance bean
     * @param field sloupec
     * @return nově vytvořená instance parametru
     */
    public static <B, V> ParamValue param(B bean, BeanField<B, V> field) {
        // Pairs the bean with the field, giving a ParamValue for that bean's value of the field.
        return new BeanParamValue<B, V>(bean, field);
    }
}
