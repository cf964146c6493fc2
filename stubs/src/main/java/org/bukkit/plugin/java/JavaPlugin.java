// Stand-in for Bukkit's org.bukkit.plugin.java.JavaPlugin: enabling runs onEnable once.
package org.bukkit.plugin.java;

import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private boolean enabled;

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        // Disabling calls nothing; Bukkit's setEnabled(false) calls onDisable.
        if (enabled) onEnable();
    }

    @Override
    public void onEnable() {
    }
}
