// Stand-in for AppJoint's ServiceProvider: marks a class that implements a service interface. The
// look-up (AppJoint.service) finds it through its META-INF/services registration.
package io.github.prototypez.appjoint.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ServiceProvider {
}
