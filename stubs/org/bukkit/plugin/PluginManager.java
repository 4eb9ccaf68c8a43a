// Stand-in for the Bukkit API: events reach the @EventHandler methods that take them, LOWEST first.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Handlers across every listener run in priority order. Unlike Bukkit, ignoreCancelled is not
 * honoured.
 */
public class PluginManager {
    private record Handler(Listener listener, Method method, int priority) {
    }

    private final List<Handler> handlers = new ArrayList<>();

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler != null) {
                handlers.add(new Handler(listener, method, handler.priority().ordinal()));
            }
        }
        handlers.sort(Comparator.comparingInt(Handler::priority));
    }

    public void callEvent(Object event) {
        for (Handler handler : handlers) {
            if (handler.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (ReflectiveOperationException e) {
                    // Bukkit logs a listener's exception and carries on, but here the exception
                    // ends the dispatch.
                    throw new IllegalStateException("Could not pass event to " + handler.method(), e);
                }
            }
        }
    }
}
