/*
 * Supplies no classes: getClasses returns the shared empty immutable list.
 */
package modules;

import java.util.Collections;
import java.util.List;

public final class EmptyClassProvider  implements ClassProvider{

    public static List<Class<?>> getClasses() {
        return Collections.emptyList();
    }
}
