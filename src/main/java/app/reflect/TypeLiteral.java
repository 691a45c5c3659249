/*
 * Captures a generic type at runtime, such as `new TypeLiteral<List<String>>() {}`. It reads the
 * type argument of the subclass's superclass and stores its canonical form, raw class and hash.
 * Two literals are equal when Gson judges their types equal. of() and the package-private
 * constructor build one from a Type or Class instead.
 */
package app.reflect;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeLiteral<T> {
    final Type type;
    final Class<? super T> rawType;
    final int typeHash;

    @SuppressWarnings("unchecked")
    protected TypeLiteral() {
        this.type = resolveSuperclassType(getClass());
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(type);
        this.typeHash = type.hashCode();
    }

    /**
     * Reads the first type argument of `cls`'s direct generic superclass. A subclass written
     * without a type argument has a plain Class there and throws.
     */
    static Type resolveSuperclassType(Class<?> cls) {
        Type superclass = cls.getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        return $Gson$Types.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0]);
    }
    TypeLiteral(Type type) {
        // A null type throws NullPointerException with the message "type".
        this.type = $Gson$Types.canonicalize(java.util.Objects.requireNonNull(type, "type"));
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.typeHash = this.type.hashCode();
    }

    /**
     * Resolves the type argument from `subclass`'s superclass without creating an instance of that
     * subclass.
     */
    static TypeLiteral<?> fromSubclass(Class<?> subclass) {
        return new TypeLiteral<>(resolveSuperclassType(subclass));
    }

    public static <T> TypeLiteral<T> of(Class<T> cls) {
        return new TypeLiteral<>(cls);
    }

    @Override
    public final boolean equals(Object o) {
        // Compares full types, so List<String> and List<Integer> differ even though both have the
        // raw type List.
        return (o instanceof TypeLiteral) && $Gson$Types.equals(this.type, ((TypeLiteral) o).type);
    }

    @Override
    public final int hashCode() {
        // Computed once in the constructor from the canonical type.
        return this.typeHash;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(this.type);
    }
}
