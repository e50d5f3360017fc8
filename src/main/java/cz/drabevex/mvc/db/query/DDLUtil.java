/*
 * Static factories that build typed column definitions bound to a BeanTable, so one declaration
 * describes both a table column and the bean property it fills. Each SQL type comes in layers: a
 * full form taking table, column, property and options constructs the field, shorter forms derive
 * the property name from the column by camel-casing and delegate, and Function-returning forms
 * defer the table so a definition can be written first and applied to a table later. Identity,
 * currency and nested-bean helpers fix naming and sizing conventions: property id, singular table
 * name plus _id, DECIMAL 16/2, plural nested table names.
 */
package cz.drabevex.mvc.db.query;

import cz.drabevex.mvc.db.mapper.api.BeanTable;
import cz.drabevex.mvc.db.mapper.api.FieldMapper;
import cz.drabevex.mvc.db.mapper.impl.AbstractField;
import cz.drabevex.mvc.db.mapper.impl.BaseTable;
import cz.drabevex.mvc.db.mapper.impl.BigDecimalField;
import cz.drabevex.mvc.db.mapper.impl.BooleanField;
import cz.drabevex.mvc.db.mapper.impl.DateField;
import cz.drabevex.mvc.db.mapper.impl.DateTimeField;
import cz.drabevex.mvc.db.mapper.impl.EnumField;
import cz.drabevex.mvc.db.mapper.impl.IntegerField;
import cz.drabevex.mvc.db.mapper.impl.LongField;
import cz.drabevex.mvc.db.mapper.impl.MappedField;
import cz.drabevex.mvc.db.mapper.impl.StringField;
import cz.drabevex.mvc.db.mapper.impl.TimeField;
import cz.drabevex.mvc.db.query.lang.ColumnDefFragment;
import cz.drabevex.mvc.db.query.lang.api.Column;
import cz.drabevex.mvc.util.JavaBeansUtil;

import java.util.function.Function;

/**
 * Statické metody pro návrh schématu databáze
 */
public final class DDLUtil {

    /**
     * Vrátí fragment pro definici sloupce tabulky jako CREATE TABLE clause
     * @param column sloupec
     * @return fragment
     */
    public static ColumnDefFragment column(Column column) {
        // Accepts any Column, not only fields made here; TableBuilder.create wraps every field of
        // a table with it to produce the CREATE TABLE column list.
        return new ColumnDefFragment(column);
    }
    
    /**
     * Vytvoří definici sloupce typu INTEGER. Název vlastnosti je derivován z názvu sloupce
     * @param table tabulka
     * @param col sloupec
     * @return definice sloupce
     */
    public static <B> IntegerField<B> integer(BeanTable<B> table, String col) {
        // The property name comes from toProperty, so every short form in this class shares one
        // column-to-property rule and changing it renames properties everywhere at once.
        return integer(table, col, toProperty(col));
    }
    
    /**
     * Vytvoří definici sloupce typu INTEGER
     * @param table tabulka
     * @param col sloupec
     * @param prop název vlastnosti
     * @return definice sloupce
     */
    public static <B> IntegerField<B> integer(BeanTable<B> table, String col, String prop) {
        // Relies on the IntegerField constructor's own defaults for the remaining options;
        // identity passes an explicit flag set instead.
        return new IntegerField<B>(table, col, prop);
    }
    
    /**
     * Vrátí definici sloupce typu INTEGER. Název vlastnosti je derivován z názvu sloupce
     * @param col sloupec
     * @return definice sloupce
     */
    public static <B> Function<BeanTable<B>, IntegerField<B>> integer(String col) {
        // Deferred definition: the table is supplied when the Function is applied, and each
        // application builds a fresh IntegerField bound to that table.
        return t -> integer(t, col);
    }
    
    /**
     * Vrátí definici sloupce typu INTEGER
     * @param col sloupec
     * @param prop název vlastnosti
     * @return definice sloupce
     */
    public static <B> Function<BeanTable<B>, IntegerField<B>> integer(String col, String prop) {
        // Same deferral with an explicit property name, so no camel-case derivation runs at apply
        // time.
        return t -> integer(t, col, prop);
    }
    
    /**
     * Vytvoří definici sloupce typu BIGINT. Název vlastnosti je derivován z názvu sloupce
     * @param table tabulka
     * @param col sloupec
     * @return definice sloupce
     */
    public static <B> LongField<B> longint(BeanTable<B> table, String col) {
        // Derives the property from the column exactly like integer, then delegates to the
        // three-argument form.
        return longint(table, col, toProperty(col));
    }
    
    /**
     * Vytvoří definici sloupce typu BIGINT
     * @param table tabulka
     * @param col sloupec
     * @param prop název vlastnosti
     * @return definice sloupce
     */
    public static <B> LongField<B> longint(BeanTable<B> table, String col, String prop) {
        // BIGINT counterpart of integer, built as LongField with that class's default options.
        return new LongField<B>(table, col, prop);
    }

    /**
     * Vytvoří definici sloupce typu INTEGER s automatickým přírůstkem a vlastností klíče. Název vlastnosti je fixně nastavený na 'id'.
     * Název sloupce je derivován z názvu tabulky.
     * @param table tabulka
     * @return definice sloupce
     */
    public static <B> IntegerField<B> identity(BeanTable<B> table) {
        // Column name comes from the table name: a table named orders yields order_id, one named
        // person yields person_id, and the property is always id.
        return identity(table, toIdentityCol(table), "id");
    }
    
    /**
     * Vytvoří definici sloupce typu INTEGER s automatickým přírůstkem a vlastností klíče. 
     * @param table tabulka
     * @param col sloupec
     * @param prop název vlastnosti
     * @return definice sloupce
     */
    public static <B> IntegerField<B> identity(BeanTable<B> table, String col, String prop) {
        // Passes the fixed flag set false, 0, true, true instead of the defaults used by integer;
        // longIdentity passes the same set, so changing one without the other makes the two key
        // kinds diverge.
        return new IntegerField<B>(table, col, prop, false, 0, true, true);
    }
    
    /**
     * Vytvoří definici sloupce typu INTEGER s automatickým přírůstkem a vlastností klíče. Název vlastnosti je fixně nastavený na 'id'.
     * Název sloupce je derivován z názvu tabulky.
     * @return definice sloupce
     */
    public static <B> Function<BeanTable<B>, IntegerField<B>> identity() {
        // The column is computed from the table given at apply time, so one Function yields
        // order_id on table orders and item_id on table items.
        return t -> identity(t, toIdentityCol(t), "id");
    }
    
    /**
     * Vrátí definici sloupce typu INTEGER s automatickým přírůstkem a vlastností klíče. 
     * @param col sloupec
     * @param prop název vlastnosti
     * @return definice sloupce
     */
    public static <B> Function<BeanTable<B>, IntegerField<B>> identity(String col, String prop) {
        // Explicit names bypass toIdentityCol, for tables where the derived name would not fit,
        // e.g. a table named status would otherwise give statu_id.
        return t -> identity(t, col, prop);
    }
    
    /**
     * Vytvoří definici sloupce typu BIGINT s automatickým přírůstkem a vlastností klíče. Název vlastnosti je fixně nastavený na 'id'.
     * Název sloupce je derivován z názvu tabulky.
     * @param table tabulka
     * @return definice sloupce
     */
    public static <B> LongField<B> longIdentity(BeanTable<B> table) {
        // Same name derivation as identity, so table orders again gives column order_id with
        // property id, but typed as BIGINT.
        return longIdentity(table, toIdentityCol(table), "id");
    }
    
    /**
     * Vytvoří definici sloupce typu BIGINT s automatickým přírůstkem a vlastností klíče. 
     * @param table tabulka
     * @param col sloupec
     * @param prop název vlastnosti
     * @return definice sloupce
     */
    public static <B> LongField<B> longIdentity(BeanTable<B> table, String col, String prop) {
        // Same flag set as the INTEGER identity, built as LongField so the key and its property
        // are long-valued.
        return new LongField<B>(table, col, prop, false, 0, true, true);
    }
    
    /**
     * Vytvoří definici sloupce typu VARCHAR. Název vlastnosti je derivován z názvu sloupce
     * @param table tabulka
     * @param col sloupec
     * @return definice sloupce
     */
    public static <B> StringField<B> string(BeanTable<B> table, String col) {
        // Without a size argument the StringField constructor decides the column length itself.
        return string(table, col, toProperty(col));
    }
    
    /**
     * Vytvoří definici sloupce typu VARCHAR
     * @param table tabulka
     * @param col sloupec
     * @param prop název vlastnosti
     * @return definice sloupce
     */
    public static <B> StringField<B> string(BeanTable<B> table, String col, String prop) {
        return new StringField<B>(table, col, prop);
    }
    
    /**
     * Vytvoří definici sloupce typu VARCHAR. Název vlastnosti je derivován z názvu sloupce
     * @param table tabulka
     * @param col sloupec
     * @param size velikost řetězce
     * @return definice sloupce
     */
    public static <B> StringField<B> string(BeanTable<B> table, String col, int size) {
        // Property is derived from the column; size is passed through unchanged to the
        // four-argument form.
        return string(table, col, toProperty(col), size);
    }
    
    /**
     * Vytvoří definici sloupce typu VARCHAR
     * @param table tabulka
     * @param col sloupec
     * @param prop název vlastnosti
     * @param size velikost řetězce
     * @return definice sloupce
     */
    public static <B> StringField<B> string(BeanTable<B> table, String col, String prop, int size) {
        // size goes to StringField as-is, with no range check in this method.
        return new StringField<B>(table, col, prop, size);
    }
    
    /**
     * Vrátí definici sloupce typu VARCHAR. Název vlastnosti je derivován z názvu sloupce
     * @param col sloupec
     * @return definice sloupce
     */
    public static <B> Function<BeanTable<B>, StringField<B>> string(String col) {
        // Deferred VARCHAR; each apply calls string(t, col) and therefore gets the default length.
        return t -> string(t, col);
    }
    
    /**
     * Vrátí definici sloupce typu VARCHAR
     * @param col sloupec
     * @param prop název vlastnosti
     * @return definice sloupce
     */
    public static <B> Function<BeanTable<B>, StringField<B>> string(String col, String prop) {
        return t -> string(t, col, prop);
    }
    
    /**
     * Vrátí definici sloupce typu VARCHAR. Název vlastnosti je derivován z názvu sloupce
     * @param col sloupec
     * @param size velikost řetězce
     * @return definice sloupce
     */
    public static <B> Function<BeanTable<B>, StringField<B>> string(String col, int size) {
        // Captures col and size in the lambda; the property name is still derived only when the
        // Function is applied.
        return t -> string(t, col, size);
    }
    
    /**
     * Vrátí definici sloupce typu VARCHAR
     * @param col sloupec
     * @param prop název vlastnosti
     * @param size velikost řetězce
     * @return definice sloupce
     */
    public static <B> Function<BeanTable<B>, StringField<B>> string(String col, String prop, int size) {
        return t -> string(t, col, prop, size);
    }
    
    /**
     * Vytvoří definici sloupce typu DECIMAL. Název vlastnosti je derivován z názvu sloupce
     * @param table tabulka
     * @param col sloupec
     * @param size velikost celého čísla
     * @param prec přesnost
     * @return definice sloupce
     */
    public static <B> BigDecimalField<B> decimal(BeanTable<B> table, String col, int size, int prec) {
        // size and prec are passed in that order to BigDecimalField; currency fixes them at 16 and
        // 2.
        return decimal(table, col, toProperty(col), size, prec);
    }

    /**
     * Vytvoří definici sloupce typu DECIMAL. Název vlastnosti je derivován z názvu sloupce
     * @param table tabulka
     * @param col sloupec
     * @param size velikost celého čísla
     * @param prec přesnost
     * @param nullable je nullable ?
     * @return definice sloupce
     */
    public static <B> BigDecimalField<B> decimal(BeanTable<B> table, String col, int size, int prec, boolean nullable) {
        // Nullable variant; the forms without this flag leave nullability to the BigDecimalField
        // constructor's default.
        return decimal(table, col, toProperty(col), size, prec, nullable);
    }

    /**
     * Vytvoří definici sloupce typu DECIMAL
     * @param table tabulka
     * @param col sloupec
     * @param prop název vlastnosti
     * @param size velikost celého čísla
     * @param prec přesnost
     * @return definice sloupce
     */
    public static <B> BigDecimalField<B> decimal(BeanTable<B> table, String col, String prop, int size, int prec) {
        return new BigDecimalField<B>(table, col, prop, size, prec);
    }

    /**
     * Vytvoří definici sloupce typu DECIMAL
     * @param table tabulka
     * @param col sloupec
     * @param prop název vlastnosti
     * @param size velikost celého čísla
     * @param prec přesnost
     * @param nullable je nullable ?
     * @return definice sloupce
     */
    public static <B> BigDecimalField<B> decimal(BeanTable<B> table, String col, String prop, int size, int prec,
            boolean nullable) {
        // The only DECIMAL form that sets nullability explicitly; all other decimal and currency
        // overloads end here or in the five-argument constructor call.
        return new BigDecimalField<B>(table, col, prop, size, prec, nullable);
    }

    /**
     * Vrátí definici sloupce typu DECIMAL. Název vlastnosti je derivován z názvu sloupce
     * @param col sloupec
     * @param size velikost celého čísla
     * @param prec přesnost
     * @return definice sloupce
     */
    public static <B> Function<BeanTable<B>, BigDecimalField<B>> decimal(String col, int size, int prec) {
        // Deferred DECIMAL; size and prec are captured now, the table and derived property are
        // bound at apply time.
        return t -> decimal(t, col, size, prec);
    }

    /**
     * Vrátí definici sloupce typu DECIMAL. Název vlastnosti je derivován z názvu sloupce
     * @param col sloupec
     * @param size velikost celého čísla
     * @param prec přesnost
     * @param nullable je nullable ?
     * @return definice sloupce
     */
    public static <B> Function<BeanTable<B>, BigDecimalField<B>> decimal(String col, int size, int prec, boolean nullable) {
        return t -> decimal(t, col, size, prec, nullable);
    }

    /**
     * Vrátí definici sloupce typu DECIMAL
     * @param col sloupec
     * @param prop název vlastnosti
     * @param size velikost celého čísla
     * @param prec přesnost
     * @return definice sloupce
     */
    public static <B> Function<BeanTable<B>, BigDecimalField<B>> decimal(String col, String prop, int size, int prec) {
        return t -> decimal(t, col, prop, size, prec);
    }

    /**
     * Vrátí definici sloupce typu DECIMAL
     * @param col sloupec
     * @param prop název vlastnosti
     * @param size velikost celého čísla
     * @param prec přesnost
     * @param nullable je nullable ?
     * @return definice sloupce
     */
    public static <B> Function<BeanTable<B>, BigDecimalField<B>> decimal(String col, String prop, int size, int prec, boolean nullable) {
        // Deferred DECIMAL with every option explicit, so applying it performs no name derivation.
        return t -> decimal(t, col, prop, size, prec, nullable);
    }

    /**
     * Vytvoří definici sloupce typu DECIMAL s konvencemi pro hodnoty odpovídající penězům. Název vlastnosti je derivován z názvu sloupce
     * @param table tabulka
     * @param col sloupec
     * @return definice sloupce
     */
    public static <B> BigDecimalField<B> currency(BeanTable<B> table, String col) {
        // Money column with the property derived from the column, e.g. total_price handled by
        // toProperty, then sized by the three-argument currency.
        return currency(table, col, toProperty(col));
    }

    /**
     * Vytvoří definici sloupce typu DECIMAL s konvencemi pro hodnoty odpovídající penězům
     * @param table tabulka
     * @param col sloupec
     * @param prop název vlastnosti
     * @return definice sloupce
     */
    public static <B> BigDecimalField<B> currency(BeanTable<B> table, String col, String prop) {
        // The literals 16 and 2 go to decimal as size and prec, so editing them changes every
        // currency column at once; nullability stays at BigDecimalField's default.
        return decimal(table, col, prop, 16, 2);
    }

    /**
     * Vrátí definici sloupce typu DECIMAL s konvencemi pro hodnoty odpovídající penězům. Název vlastnosti je derivován z názvu sloupce
     * @param col sloupec
     * @return definice sloupce
     */
    public static <B> Function<BeanTable<B>, BigDecimalField<B>> currency(String col) {
        // Deferred currency definition, applied per table like the other Function forms.
        return t -> currency(t, col);
    }

    /**
     * Vrátí definici sloupce typu DECIMAL s konvencemi pro hodnoty odpovídající penězům
     * @param col sloupec
     * @param prop název vlastnosti
     * @return definice sloupce
     */
    public static <B> Function<BeanTable<B>, BigDecimalField<B>> currency(String col, String prop) {
        return t -> currency(t, col, prop);
    }
    
    /**
     * Vytvoří definici sloupce typu BOOLEAN. Název vlastnosti je derivován z názvu sloupce
     * @param table tabulka
     * @param col sloupec
     * @return definice sloupce
     */
    public static <B> BooleanField<B> bool(BeanTable<B> table, String col) {
        // Property derived from the column, then delegated to the explicit BOOLEAN form.
        return bool(table, col, toProperty(col));
    }
    
    /**
     * Vytvoří definici sloupce typu BOOLEAN
     * @param table tabulka
     * @param col sloupec
     * @param prop název vlastnosti
     * @return definice sloupce
     */
    public static <B> BooleanField<B> bool(BeanTable<B> table, String col, String prop) {
        // Built with BooleanField's default options; this class exposes no nullable or
        // default-value variant for it.
        return new BooleanField<B>(table, col, prop);
    }

    /**
     * Vrátí definici sloupce typu BOOLEAN. Název vlastnosti je derivován z názvu sloupce
     * @param col sloupec
     * @return definice sloupce
     */
    public static <B> Function<BeanTable<B>, BooleanField<B>> bool(String col) {
        // Deferred BOOLEAN; the table and derived property are bound when the Function is applied.
        return t -> bool(t, col);
    }
    
    /**
     * Vrátí definici sloupce typu BOOLEAN
     * @param col sloupec
     * @param prop název vlastnosti
     * @return definice sloupce
     */
    public static <B> Function<BeanTable<B>, BooleanField<B>> bool(String col, String prop) {
        return t -> bool(t, col, prop);
    }
    
    /**
     * Vytvoří definici sloupce typu DATE. Název vlastnosti je derivován z názvu sloupce
     * @param table tabulka
     * @param col sloupec
     * @return definice sloupce
     */
    public static <B> DateField<B> date(BeanTable<B> table, String col) {
        // Property derived from the column, then delegated to the explicit DATE form.
        return date(table, col, toProperty(col));
    }
    
    /**
     * Vytvoří definici sloupce typu DATE
     * @param table tabulka
     * @param col sloupec
     * @param prop název vlastnosti
     * @return definice sloupce
     */
    public static <B> DateField<B> date(BeanTable<B> table, String col, String prop) {
        return new DateField<B>(table, col, prop);
    }

    /**
     * Vrátí definici sloupce typu DATE. Název vlastnosti je derivován z názvu sloupce
     * @param col sloupec
     * @return definice sloupce
     */
    public static <B> Function<BeanTable<B>, DateField<B>> date(String col) {
        // Deferred DATE definition, a new DateField per application.
        return t -> date(t, col);
    }
    
    /**
     * Vrátí definici sloupce typu DATE
     * @param col sloupec
     * @param prop název vlastnosti
     * @return definice sloupce
     */
    public static <B> Function<BeanTable<B>, DateField<B>> date(String col, String prop) {
        return t -> date(t, col, prop);
    }
    
    /**
     * Vytvoří definici sloupce typu TIME. Název vlastnosti je derivován z názvu sloupce
     * @param table tabulka
     * @param col sloupec
     * @return definice sloupce
     */
    public static <B> TimeField<B> time(BeanTable<B> table, String col) {
        // Property derived from the column, then delegated to the explicit TIME form.
        return time(table, col, toProperty(col));
    }
    
    /**
     * Vytvoří definici sloupce typu TIME
     * @param table tabulka
     * @param col sloupec
     * @param prop název vlastnosti
     * @return definice sloupce
     */
    public static <B> TimeField<B> time(BeanTable<B> table, String col, String prop) {
        // TimeField is the column whose values TimeParam binds as ISO text when the field type is
        // LocalTime.
        return new TimeField<B>(table, col, prop);
    }

    /**
     * Vrátí definici sloupce typu TIME. Název vlastnosti je derivován z názvu sloupce
     * @param col sloupec
     * @return definice sloupce
     */
    public static <B> Function<BeanTable<B>, TimeField<B>> time(String col) {
        // Deferred TIME definition, a new TimeField per application.
        return t -> time(t, col);
    }
    
    /**
     * Vrátí definici sloupce typu TIME
     * @param col sloupec
     * @param prop název vlastnosti
     * @return definice sloupce
     */
    public static <B> Function<BeanTable<B>, TimeField<B>> time(String col, String prop) {
        return t -> time(t, col, prop);
    }

    /**
     * Vytvoří definici sloupce typu DATETIME. Název vlastnosti je derivován z názvu sloupce
     * @param table tabulka
     * @param col sloupec
     * @return definice sloupce
     */
    public static <B> DateTimeField<B> datetime(BeanTable<B> table, String col) {
        // Property derived from the column, then delegated to the explicit DATETIME form.
        return datetime(table, col, toProperty(col));
    }

    /**
     * Vytvoří definici sloupce typu DATETIME
     * @param table tabulka
     * @param col sloupec
     * @param prop název vlastnosti
     * @return definice sloupce
     */
    public static <B> DateTimeField<B> datetime(BeanTable<B> table, String col, String prop) {
        return new DateTimeField<B>(table, col, prop);
    }

    /**
     * Vrátí definici sloupce typu DATETIME. Název vlastnosti je derivován z názvu sloupce
     * @param col sloupec
     * @return definice sloupce
     */
    public static <B> Function<BeanTable<B>, DateTimeField<B>> datetime(String col) {
        // Deferred DATETIME definition, a new DateTimeField per application.
        return t -> datetime(t, col);
    }

    /**
     * Vrátí definici sloupce typu DATETIME
     * @param col sloupec
     * @param prop název vlastnosti
     * @return definice sloupce
     */
    public static <B> Function<BeanTable<B>, DateTimeField<B>> datetime(String col, String prop) {
        return t -> datetime(t, col, prop);
    }

    /**
     * Vytvoří definici sloupce typu výčtové konstanty. Název vlastnosti je derivován z názvu sloupce
     * @param table tabulka
     * @param col sloupec
     * @param type typ výčtové konstanty
     * @return definice sloupce
     */
    public static <B, E extends Enum<E>> EnumField<B, E> enumeration(BeanTable<B> table, String col, 
            Class<E> type) {
        // Class-based form: the enum type is given directly and the property is derived from the
        // column.
        return enumeration(table, col, toProperty(col), type);
    }

    /**
     * Vytvoří definici sloupce typu výčtové konstanty
     * @param table tabulka
     * @param col sloupec
     * @param prop název vlastnosti
     * @param type typ výčtové konstanty
     * @return definice sloupce
     */
    public static <B, E extends Enum<E>> EnumField<B, E> enumeration(BeanTable<B> table, String col, String prop, 
            Class<E> type) {
        // The enum class travels with the field, so the field knows which constants a stored name
        // can map to.
        return new EnumField<B, E>(table, col, prop, type);
    }
    
    /**
     * Vytvoří definici sloupce typu výčtové konstanty. Název vlastnosti je derivován z názvu sloupce
     * @param table tabulka
     * @param col sloupec
     * @param enumConst výčtová konstanta
     * @return definice sloupce
     */
    public static <B, E extends Enum<E>> EnumField<B, E> enumeration(BeanTable<B> table, String col, 
            E enumConst) {
        // Constant-based form: E is inferred from enumConst, so the enum type is named through one
        // of its constants.
        return enumeration(table, col, toProperty(col), enumConst);
    }
    
    /**
     * Vytvoří definici sloupce typu výčtové konstanty
     * @param table tabulka
     * @param col sloupec
     * @param prop název vlastnosti
     * @param enumConst výčtová konstanta
     * @return definice sloupce
     */
    public static <B, E extends Enum<E>> EnumField<B, E> enumeration(BeanTable<B> table, String col, String prop, 
            E enumConst) {
        // Passes the constant itself to EnumField rather than its class; what the field does with
        // it is decided inside EnumField.
        return new EnumField<B, E>(table, col, prop, enumConst);
    }
    
    /**
     * Reference to another bean through an integer key column; the property drops a trailing _id,
     * so customer_id yields the camel-cased form of customer.
     */
    public static <B, V> MappedField<B, V, Integer> mapped(BeanTable<B> table, FieldMapper<V, Integer> mapper,
            String col, Class<V> valType) {
        return mapped(table, mapper, col, toMappedProperty(col), valType);
    }

    public static <B, V> MappedField<B, V, Integer> mapped(BeanTable<B> table, FieldMapper<V, Integer> mapper,
            String col, String prop, Class<V> valType) {

        // A fresh nested BaseTable is built per call for the referenced type, named from the
        // column without _id plus s: customer_id gives table customers.
        BaseTable<V> nested = new BaseTable<V>(valType, toMappedCol(col) + "s");
        // The key field lives on the nested table, keeps the original column name and uses
        // property id, so the reference column is described through the referenced bean's table.
        return new MappedField<B, V, Integer>(table, integer(nested, col, "id"), mapper, prop, valType);
    }

    public static <B, V, S> MappedField<B, V, S> mapped(BeanTable<B> table, AbstractField<V, S> field,
            FieldMapper<V, S> mapper, Class<V> valType) {
        // Uses an existing field of the referenced type as the key, so the key type S is not
        // limited to Integer; the property comes from that field's column.
        return mapped(table, field, mapper, toMappedProperty(field.getColumn()), valType);
    }

    public static <B, V, S> MappedField<B, V, S> mapped(BeanTable<B> table, AbstractField<V, S> field,
            FieldMapper<V, S> mapper, String prop, Class<V> valType) {
        // Most general mapped form; every other mapped overload ends here or builds its own
        // integer key first.
        return new MappedField<B, V, S>(table, field, mapper, prop, valType);
    }

    /**
     * Same layout as mapped, but the MappedField is built with an extra trailing true argument.
     */
    public static <B, V> MappedField<B, V, Integer> bean(BeanTable<B> table, FieldMapper<V, Integer> mapper,
            String col, Class<V> valType) {
        return bean(table, mapper, col, toMappedProperty(col), valType);
    }

    public static <B, V> MappedField<B, V, Integer> bean(BeanTable<B> table, FieldMapper<V, Integer> mapper,
            String col, String prop, Class<V> valType) {

        // Nested table naming matches mapped: customer_id gives table customers with key property
        // id.
        BaseTable<V> nested = new BaseTable<V>(valType, toMappedCol(col) + "s");
        // The trailing true is the only difference from mapped; its effect is decided inside
        // MappedField.
        return new MappedField<B, V, Integer>(table, integer(nested, col, "id"), mapper, prop, valType, true);
    }

    public static <B, V, S> MappedField<B, V, S> bean(BeanTable<B> table, AbstractField<V, S> field,
            FieldMapper<V, S> mapper, Class<V> valType) {
        // Property comes from the given field's column with any _id suffix removed.
        return bean(table, field, mapper, toMappedProperty(field.getColumn()), valType);
    }

    public static <B, V, S> MappedField<B, V, S> bean(BeanTable<B> table, AbstractField<V, S> field,
            FieldMapper<V, S> mapper, String prop, Class<V> valType) {
        // Most general bean form, differing from mapped only by the trailing true flag.
        return new MappedField<B, V, S>(table, field, mapper, prop, valType, true);
    }

    private static String toProperty(String col) {
        // Every derived property name in this class passes through here or through
        // toMappedProperty, with false as JavaBeansUtil's second argument.
        return JavaBeansUtil.getCamelCaseString(col, false);
    }

    private static String toMappedProperty(String col) {
        // Strips _id before camel-casing, so columns customer_id and customer give the same
        // property.
        return JavaBeansUtil.getCamelCaseString(toMappedCol(col), false);
    }

    private static String toMappedCol(String col) {
        // Removes only an exact lower-case _id suffix of three characters: customer_id becomes
        // customer, while customerId or CUSTOMER_ID stay unchanged.
        return col.endsWith("_id") ? col.substring(0, col.length() - 3) : col;
    }

    private static <B> String toIdentityCol(BeanTable<B> table) {
        String tableName = table.getName();

        // Drops one trailing lower-case s only: orders becomes order, status becomes statu, and
        // person is kept as is.
        if (tableName.endsWith("s")) {
            tableName = tableName.substring(0, tableName.length() - 1);
        }

        // Same suffix that toMappedCol strips, so a column order_id derived from table orders maps
        // back to a nested table orders in mapped.
        return tableName + "_id";
    }

    private DDLUtil() {
        // Throws even when reached through reflection, so the class is used only through its
        // static methods.
        throw new UnsupportedOperationException();
    }
}
