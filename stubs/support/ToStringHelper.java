/*
 * Stand-in for the Play Services toString helper: ClassName{name=value, ...}.
 */
package support;

public final class ToStringHelper {
    private final StringBuilder text;
    private int count;

    public ToStringHelper(Object owner) { text = new StringBuilder(owner.getClass().getSimpleName()).append('{'); }

    /**
     * Takes the value before its name, unlike Play Services' helper, whose add takes the name
     * first.
     */
    public ToStringHelper add(Object value, String name) {
        text.append(count++ > 0 ? ", " : "").append(name).append('=').append(value);
        return this;
    }

    @Override public String toString() { return text + "}"; }
}
