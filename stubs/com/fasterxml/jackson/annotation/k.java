package com.fasterxml.jackson.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in: the obfuscated name under which the scenery guide's Jackson build marks a model whose
 * unknown JSON keys are skipped (aZe = true). The converter stand-in a.a.a.a_2 reads it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface k {
    boolean aZe() default false;
}
