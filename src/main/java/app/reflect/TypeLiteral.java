package app.reflect;

import com.google.inject.internal.util.b0_2;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import app.types.TypeUtils;

/**
 * Holds a generic type, captured from an anonymous subclass's type argument or given directly,
 * kept in canonical form with its hash computed once.
 */
public class TypeLiteral<T> {
    final Type type;
    final Class<? super T> rawType;
    /**
     * Cached because type is final and hashCode is called often on map keys.
     */
    final int typeHash;

    @SuppressWarnings("unchecked")
    protected TypeLiteral() {
        this.type = resolveSuperclassType(getClass());
        this.rawType = (Class<? super T>) TypeUtils.getRawType(type);
        this.typeHash = type.hashCode();
    }

    static Type resolveSuperclassType(Class<?> cls) {
        Type superclass = cls.getGenericSuperclass();
        // A raw Class superclass means the subclass was declared without a type argument, so there
        // is no type to capture.
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        return TypeUtils.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0]);
    }
    TypeLiteral(Type type) {
        this.type = TypeUtils.canonicalize(b0_2.g(type, "type"));
        this.rawType = (Class<? super T>) TypeUtils.getRawType(this.type);
        this.typeHash = this.type.hashCode();
    }

    static TypeLiteral<?> fromSubclass(Class<?> subclass) {
        return new TypeLiteral<>(resolveSuperclassType(subclass));
    }

    public static <T> TypeLiteral<T> of(Class<T> cls) {
        return new TypeLiteral<>(cls);
    }

    @Override
    public final boolean equals(Object o) {
        return (o instanceof TypeLiteral) && TypeUtils.typesEqual(this.type, ((TypeLiteral) o).type);
    }

    @Override
    public final int hashCode() {
        return this.typeHash;
    }

    @Override
    public final String toString() {
        return TypeUtils.typeToString(this.type);
    }
}
