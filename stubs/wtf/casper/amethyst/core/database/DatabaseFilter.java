/*
 * Stand-in for Amethyst's DatabaseFilter, written from its callers: objects of a type whose key
 * holds a value.
 */
package wtf.casper.amethyst.core.database;

public final class DatabaseFilter {

    private final String key;
    private final Object value;

    private DatabaseFilter(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public static DatabaseFilter of(String key, Object value, Class<?> type) {
        return new DatabaseFilter(key, value);
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
