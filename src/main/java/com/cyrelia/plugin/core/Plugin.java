package com.cyrelia.plugin.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a plugin class named in PluginContentProvider's meta-data ("prefix:typeKey:key" = class
 * names). clazz defaults to the class's single interface.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Plugin {

    PluginType type() default PluginType.COMMON;

    String key();

    String desc();

    Class<?> clazz() default Object.class;

    Class<? extends PluginEventObserver> observer() default SimplePluginEventObserver.class;
}
