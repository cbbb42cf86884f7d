/*
 * ConverterFactory reads this from each API method at runtime. 0 unwraps the ret/msg/data
 * envelope, 10 wraps the raw text, and any other value parses the body directly.
 */
package com.gartelin.toqutech.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Selects how the response body of an API method is converted.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ResponseMode {
    int value() default 0;
}
