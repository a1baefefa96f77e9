/*
 * Stand-in for Bukkit's ServicesManager: one provider registered per service type.
 */
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class ServicesManager {

    private final Map<Class<?>, RegisteredServiceProvider<?>> registrations = new HashMap<>();

    /**
     * No ServicePriority; a later provider replaces an earlier one, unlike Bukkit.
     */
    public <T> void register(Class<T> service, T provider, JavaPlugin plugin) {
        registrations.put(service, new RegisteredServiceProvider<>(provider));
    }

    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) registrations.get(service);
    }

    public void clear() {
        registrations.clear();
    }
}
