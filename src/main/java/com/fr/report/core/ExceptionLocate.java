package com.fr.report.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标明方法抛出的异常需要定位到sheet和单元格, 位置由参数上的 {@link SheetIndex} 与 {@link Cell} 给出.
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.METHOD})
public @interface ExceptionLocate {
}
