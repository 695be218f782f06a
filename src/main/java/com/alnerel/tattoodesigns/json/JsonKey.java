/*
 * Runtime retention lets JsonParser read the key by reflection; fields without it keep their Java
 * name.
 */
package com.alnerel.tattoodesigns.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The JSON key a field is read from and written to by JsonParser.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonKey {
    String value();
}
