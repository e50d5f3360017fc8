package cz.drabevex.mvc.spring;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Reprezentuje MapEntry prvek.
 * Priklady:
 * <pre>
 * // PopertyList s elementama Value
 * (at)Property(name="myValues", map={ @MapEntry(key="red", value="#FF0000"), @MapEntry(key="green", value="#00FF00") } 
 * =&gt; // &lt;property name="myValues"&gt;<b>&lt;map&gt;&lt;entry key="red"&gt;&lt;value&gt;#FF0000&lt;/value&gt;&lt;/entry&gt;&lt;entry key="green"&gt;&lt;value&gt;#00FF00&lt;/value&gt;&lt;/entry&gt;&lt;/map&gt;</b>&lt;/property&gt;
 * &nbsp;
 * // Property map s bean elementama
 * (at)Property(name = "myPermissions", map={ @MapEntry(key="admin", bean=Admin.class), @MapEntry(key="guest", bean=Guest.class) }) 
 * =&gt; // &lt;property name="myPermissions"&gt;<b>&lt;map&gt;&lt;entry key="red"&gt;&lt;bean class="com.foo.bar"&gt;&lt;/entry&gt;&lt;entry key="green"&gt;&lt;bean class="com.my.boo"&gt;&lt;/entry&gt;&lt;/map&gt;</b>&lt;/property&gt; 
 * &nbsp;
 * // Property map s ref elementama
 * (at)Property(name = "myFoos", map={ @MapEntry(key="first", ref="myFoo1"), @MapEntry(key="second", ref="myFoo2") }) 
 * =&gt; // &lt;property name="myFoos"&gt;<b>&lt;map&gt;&lt;entry key="red"&gt;&lt;ref bean="xx"&gt;&lt;/entry&gt;&lt;entry key="green"&gt;&lt;ref bean="yy"&gt;&lt;/entry&gt;&lt;/map&gt;</b>&lt;/property&gt;
 * &nbsp;
 * // lze mixovat v rode
 * (at)Property(name="person, map={ @MapEntry(key="age", value="20", type=int), @MapEntry(key="role", ref="kajman"), @MapEntry(key="permissions", bean=Permissions.class)})
 * =&gt; // &lt;property name="person"&gt;&lt;map&gt;&lt;entry key="age"&gt;&lt;value type="int"&gt;20&lt;/value&gt;&lt;entry key="role"&gt;&lt;ref bean="kajman"/&gt;&lt;/entry&gt;
 *          &lt;entry key="permissions"&gt;&lt;bean class="com.foo.john.Permissions"/&gt;&lt;/entry&gt;&lt;/map&gt;&lt;/property&gt; 
 * &nbsp;
 * // lze mixovat v ranku
 * (at)ConstructorArg(map = { @MapEntry(key="age", value="77") })
 * &#64;ConstructorArg(map = { @MapEntry(key="role", ref="karel") })
 * &#64;ConstructorArg(map = { @MapEntry(key="permissions", bean=Permission.class) }) 
 * =&gt; // &lt;constructor-arg&gt;&lt;map&gt;&lt;entry key="age"&gt;&lt;value&gt;77&lt;/value&gt;&lt;/entry&gt;&lt;entry key="role"&gt;&lt;ref bean="karel"/&gt;&lt;/entry&gt;
 *          &lt;entry key="permissions"&gt;&lt;bean class="com.foo.mee.Permission"/&gt;&lt;/entry&gt;&lt;/map&gt;&lt;/constructor-arg&gt; 
 * </pre>
 * 
 *  
 * @see ListRow
 * @see Property
 * @see SpringBean
 * @see ConstructorArg
 */
@Target({})
@Retention(RetentionPolicy.RUNTIME)
public @interface MapEntry {

    /**
     * Klic polozky mapy.
     */
    String key();

    /**
     * Hodnota polozky. Pouzivame pro precasne definice hodnot (String, Integer, Boolean ....)
     */
    String value() default "";

    /**
     * Implicitne <tt>Object.class</tt>. Jestli se nastavi na nejaky typ, string hodnota se zkonvertuje na zvoleny typ.
     */
    Class<?> type() default Object.class;
    

    /**
     * Polozka referencuje na spring bean, lze se na nej odkazovat primo typem beanu, nebo stringovym nazvem
     */
    String ref() default "";
    
    /**
     * Definice beanu polozky. Pro inicializaci beanu lze pouzit vsechny dostupne anotace, napriklad {@link SpringBean}, {@link RmiProxy} 
     * a dalsi z pakety {@link cz.drabevex.mvc.spring}
     * @see org.springframework.beans.factory.config.BeanDefinition
     */
    Class<?> bean() default Object.class;
    
}
