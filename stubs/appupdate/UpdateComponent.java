/*
 * Stand-in for Play Core's in-app update component: provides the one update manager.
 */
package appupdate;

import appcontext.ContextModule;

import java.util.function.Supplier;

public final class UpdateComponent {
    public final Supplier<UpdateManager> managerProvider;

    public UpdateComponent(ContextModule module) {
        UpdateManager manager = new UpdateManager(module.context);
        managerProvider = () -> manager;
    }
}
