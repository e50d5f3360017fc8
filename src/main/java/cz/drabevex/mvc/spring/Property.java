package cz.drabevex.mvc.spring;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Reprezentuje Spring property.
 * Priklady:
 * <pre>
 * &#64;Property(name = "MyString", value = "henry") => &lt;property name="myString">henry&lt;/property>
 * </pre>
 * <pre>
 * &#64;Property(name = "admins", list = { @ListRow(ref="karel") })
 *     <b>&lt;property name="admins"&gt;&lt;list&gt;&lt;ref bean="karel"/&gt;&lt;/list&gt;&lt;/property&gt;</b>
 * 
 * &#64;Property(name = "anonymous", map = { @MapEntry(key="admin", value="peter") })
 *     <b>&lt;property name="anonymous"&gt;&lt;map&gt;&lt;entry key="admin"&gt;peter&lt;/entry&gt;&lt;/map&gt;&lt;/property&gt;</b>
 * &#64;Property(name = "MyHostel", bean = MyHostel.class) 
 *     <b>&lt;property name="myHostel"&gt;&lt;bean class="MyHostel"&gt;&lt;/bean&gt;&lt;/property&gt;</b>
 * &#64;Property(name = "MyHostel", rmi = MyHostel.class)
 *     ===&gt; ${rmi.host}, ${rmi.port} values has to be externally defined
 *     <b>&lt;property name="myHostel"&gt;&lt;bean class="org.springframework.remoting.rmi.RmiProxyFactoryBean"&gt;
 *             &lt;property name="serviceInterface" value="MyHostel"&gt;&lt;property&gt;&lt;/bean&gt;&lt;/property&gt;</b>
 * </pre>
 * 
 *  
 * @see ListRow
 * @see MapEntry
 * @see RmiProxy
 * @see SpringBean
 */
@Target({})
@Retention(RetentionPolicy.RUNTIME)
public @interface Property {

    /**
     * Nazev property v bean instanci
     */
    String name();

    /**
     * Hodnota property. Pouzivame pro precasne definice hodnot (String, Integer, Boolean ....)
     */
    String value() default "";

    /**
     * Implicitne <tt>Object.class</tt>. Jestli se <tt>Property</tt> nastavi na nejaky typ, string hodnota se zkonvertuje na zvoleny typ.
     */
    Class<?> type() default Object.class;
    

    /**
     * Reference na jiny spring bean.
     */
    String ref() default "";
    
    /** 
     * Datovy element definovan v Spring xml jako: <tt> &lt;property name="..."&gt;&lt;bean....&gt;&lt;/bean&gt;&lt;/property&gt;</tt>
     */
    Class<?> bean() default Object.class;
    
    /**
     * Interface, na ktery se vytvori RMI proxy.
     */
    Class<?> rmi() default Object.class;
    
    /**
     * Host pro <tt>rmi</tt> definici. Lze pouzit Spring placeholder.
     */
    String rmiHost() default "${rmi.host}";

    /**
     * Port pro <tt>rmi</tt> definici. Lze pouzit Spring placeholder.
     */
    String rmiPort() default "${rmi.port}";

    /** 
     * Element definovan v Spring xml jako: <tt> &lt;property name="..."&gt;&lt;list&gt;....&lt;/list&gt;&lt;/property&gt;</tt>
     */
    ListRow[] list() default {};
    
    /**
     * Element definovan v Spring xml jako: <tt> &lt;property name="..."&gt;&lt;map&gt;....&lt;/map&gt;&lt;/property&gt;</tt>.
     */
    MapEntry[] map() default {};
    
}
