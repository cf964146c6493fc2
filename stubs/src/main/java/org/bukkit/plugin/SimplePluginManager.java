// Stand-in for Bukkit's org.bukkit.plugin.SimplePluginManager: registers @EventHandler methods,
// private ones too, and runs them for each event in EventPriority order.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class SimplePluginManager implements PluginManager {
    private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();

    @Override
    public synchronized void registerEvents(Listener listener, Plugin plugin) {
        // Plugin is ignored; Bukkit throws IllegalPluginAccessException when it is not enabled.
        for (Method method : listener.getClass().getDeclaredMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler == null || method.getParameterCount() != 1) continue;
            method.setAccessible(true);
            handlers.add(new SimpleEntry<>(listener, method));
        }
        handlers.sort(Comparator.comparing(h -> h.getValue().getAnnotation(EventHandler.class).priority()));
    }

    @Override
    public synchronized void callEvent(Event event) {
        for (Map.Entry<Listener, Method> handler : handlers) {
            Method method = handler.getValue();
            if (!method.getParameterTypes()[0].isInstance(event)) continue;
            try {
                method.invoke(handler.getKey(), event);
            } catch (IllegalAccessException | InvocationTargetException e) {
                // Rethrows, skipping later handlers and propagating out of join or quit; Bukkit
                // logs a failing handler and continues.
                throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName(), e);
            }
        }
    }

    @Override
    public void enablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(true);
    }
}
