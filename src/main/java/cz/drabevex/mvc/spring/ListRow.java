package cz.drabevex.mvc.spring;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Reprezentuje ListRow hodnotu Property/ConstructorArg.
 * Priklady:
 * <pre>
 * // Property list s hodnotami
 * (at)Property(name="myColors", list={ @ListRow(value="#FF0000"), @ListRow(value="#00FF00") } 
 * =&gt; // &lt;property name="myColors"&gt;<b>&lt;list&gt;&lt;value&gt;#FF0000&lt;value&gt;&lt;value&gt;#00FF00&lt;value&gt;&lt;list&gt;</b>&lt;/property&gt;
 * &nbsp;
 * // ConstructorArg s list hodnotami
 * (at)ConstructorArg(list = { @ListRow(value="#FF0000", type=String.class), @ListRow(value="120", type=Integer.class) }) 
 * =&gt; // &lt;constructor-arg&gt;<b>&lt;list value-type="java.lang.String"&gt;&lt;value&gt;#FF0000&lt;/value&gt;&lt;value&gt;#00FF00&lt;/value&gt;&lt;/list&gt;</b>&lt;/constructor-arg&gt; 
 * &nbsp;
 * // Property list z beanu
 * (at)Property(name = "myRoles", list = { @ListRow(bean=Admin.class), @ListRow(bean=Guest.class) }) 
 * =&gt; // &lt;property name="myRoles"&gt;<b>&lt;list&gt;&lt;bean class="package path to Admin class"/&gt;&lt;bean class="package path to Guest class"/&gt;&lt;/list&gt;</b>&lt;/property&gt; 
 * &nbsp;
 * // ConstructorArg list z beanov
 * (at)ConstructorArg(list = { @ListRow(bean=Counter.class), @ListRow(bean=Adder.class) }) 
 * =&gt; // &lt;constructor-arg&gt;<b>&lt;list&gt;&lt;bean class="package path to Counter class"/&gt;&lt;bean class="package path to Adder"/&gt;&lt;/list&gt;</b>&lt;/constructor-arg&gt; 
 * &nbsp;
 * // Property list s ref hodnotami
 * (at)Property(name = "myFoos", list = { @ListRow(ref="myRoleBean1"), @ListRow(ref="myRoleBean2") }) 
 * =&gt; // &lt;property name="myFoos"&gt;<b>&lt;list&gt;&lt;ref bean="myRoleBean1"/&gt;&lt;ref bean="myRoleBean2"/&gt;&lt;/list&gt;</b>&lt;/property&gt;
 * &nbsp;
 * // ConstructorArg list s ref hodnotami
 * (at)ConstructorArg(list = { @ListRow(ref="foo"), @ListRow(ref="bar") }) 
 * =&gt; // &lt;constructor-arg&gt;<b>&lt;list&gt;&lt;ref bean="foo"/&gt;&lt;ref bean="bar"/&gt;&lt;/list&gt;</b>&lt;/constructor-arg&gt; 
 * &nbsp;
 * // lze mixovat v rode
 * (at)ConstructorArg(list={ @ListRow("Johny"), @ListRow(ref="hula"), @ListRow(bean=Admin.class)})
 * =&gt; // &lt;constructor-arg&gt;&lt;list&gt;&lt;value&gt;Johny&lt;/value&gt;&lt;ref bean="hula"/&gt;&lt;bean class="package path to Admin class"/&gt;&lt;/list&gt;&lt;/constructor-arg&gt; 
 * &nbsp;
 * // lze mixovat v ranku
 * (at)ConstructorArg({ @ListRow("Johny") })
 * &#64;ConstructorArg({ @ListRow(ref="karel") })
 * &#64;ConstructorArg({ @ListRow(bean=Admin.class) })
 * =&gt; // &lt;constructor-arg&gt;&lt;value&gt;Johny&lt;/value&gt;&lt;ref bean="karel"/&gt;&lt;bean class="package path to Admin class"/&gt;&lt;/constructor-arg&gt; 
 * </pre>
 * 
 *  
 * @see MapEntry
 * @see Property
 * @see SpringBean
 * @see ConstructorArg
 */
@Target({})
@Retention(RetentionPolicy.RUNTIME)
public @interface ListRow {

    /**
     * Hodnota ListRow. Pouzivam pro precasne definice hodnot (String, Integer, Boolean ....)
     */
    String value() default "";

    
    /**
     * Implicitne <tt>Object.class</tt>. Jestli se <tt>ListRow</tt> nastavi na nejaky typ, string hodnota se zkonvertuje na zvoleny typ. 
     */
    Class<?> type() default Object.class;

    
    /**
     * List row referencuje na spring bean, lze se na nej odkazovat primo typem beanu, nebo stringovym nazvem
     */
    String ref() default "";

    /**
     * Listrow definice beanu. Pro inicializaci beanu lze pouzit vsechny dostupne anotace, napriklad {@link SpringBean}, {@link RmiProxy} 
     * a dalsi z pakety {@link cz.drabevex.mvc.spring}
     * @see org.springframework.beans.factory.config.BeanDefinition
     */
    Class<?> bean() default Object.class;
    
}
