package modules;

/**
 * The key under which the database registers the type converters of its scheduled-reading table;
 * EmptyClassProvider supplies them (none).
 */
public interface ClassProvider {
}
