/*
 * Runtime-retained, class-level annotation naming an AppEntity subclass; subclasses of an
 * annotated class inherit it, so reflection can read that entity type from them.
 */
package com.fenrilio.helper.http.note;

import com.fenrilio.helper.entity.AppEntity;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Documented
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface HttpParser {


    Class<? extends AppEntity> value();
}
