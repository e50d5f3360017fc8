package cz.drabevex.mvc.js.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Anotace říkající, že se tento kód nebude generovat do výsledného klienta. 
 */
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.FIELD}) @Retention(RetentionPolicy.SOURCE)
public @interface NoJavascript { }
