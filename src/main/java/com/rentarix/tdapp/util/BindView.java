/*
 * Marks a field for AnnotateUtil to fill with the view of the given id. It is kept at runtime
 * because binding reads it through reflection.
 */
package com.rentarix.tdapp.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段绑定控件：id 为控件 id，click 为 true 时所在对象作为其点击监听，见 AnnotateUtil
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BindView {
	int id();

	boolean click() default false;
}
