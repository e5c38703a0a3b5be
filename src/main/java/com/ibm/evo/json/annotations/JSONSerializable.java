package com.ibm.evo.json.annotations;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a field: the field is part of the JSON form of its object. On a service method: its result is
 * sent as JSON, leaving out the fields that carry one of the annotations named in ignore.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface JSONSerializable {

    // Empty by default, so nothing is left out; PollingManager.poll names DetailedProperty here.
    Class<? extends Annotation>[] ignore() default {};
}
