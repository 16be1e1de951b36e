/*
 * Stand-in for the Play Services Tasks listener callback: receives a finished task's result.
 */
package tasks;

public interface TaskCallback {
    void onResult(Object value);
}
