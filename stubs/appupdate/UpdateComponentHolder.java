/*
 * Stand-in for Play Core's in-app update component holder: the process-wide component.
 */
package appupdate;

public abstract class UpdateComponentHolder {
    public static UpdateComponent component;
}
