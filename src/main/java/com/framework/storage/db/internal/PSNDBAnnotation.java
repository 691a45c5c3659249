/*
 * Runtime field annotation that renames a field's database column or excludes it; UNASSIGNED means
 * the field name is used.
 */
package com.framework.storage.db.internal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PSNDBAnnotation {
	
	String UNASSIGNED = "[unassigned]";
	String columnName() default UNASSIGNED;
	boolean ignoreField() default false;
}
