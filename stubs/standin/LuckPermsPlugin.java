/*
 * Stand-in for the LuckPerms plug-in (the API itself is the real net.luckperms:api). It registers a
 * LuckPerms service, made with java.lang.reflect.Proxy, whose event bus keeps subscriptions until
 * they are closed, and posts a NodeMutateEvent targeting a player's User when the console changes
 * that player's permission.
 */
package standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.event.EventBus;
import net.luckperms.api.event.EventSubscription;
import net.luckperms.api.event.node.NodeMutateEvent;
import net.luckperms.api.model.user.User;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class LuckPermsPlugin extends JavaPlugin {

    private final List<EventSubscription<?>> subscriptions = new ArrayList<>();

    @Override
    public void onEnable() {
        EventBus eventBus = proxy(EventBus.class, (method, args) -> method.equals("subscribe") ? subscribe(args) : null);
        LuckPerms luckPerms = proxy(LuckPerms.class, (method, args) -> method.equals("getEventBus") ? eventBus : null);
        getServer().getServicesManager().register(LuckPerms.class, luckPerms, this);
    }

    /**
     * subscribe([plugin,] eventClass, handler): the last two arguments are the class and handler.
     */
    private EventSubscription<?> subscribe(Object[] args) {
        Class<?> eventClass = (Class<?>) args[args.length - 2];
        Object handler = args[args.length - 1];
        List<EventSubscription<?>> self = new ArrayList<>();
        EventSubscription<?> subscription = proxy(EventSubscription.class, (method, ignored) -> switch (method) {
            case "close" -> subscriptions.remove(self.get(0));
            case "isActive" -> subscriptions.contains(self.get(0));
            case "getEventClass" -> eventClass;
            case "getHandler" -> handler;
            default -> null;
        });
        self.add(subscription);
        subscriptions.add(subscription);
        return subscription;
    }

    @SuppressWarnings("unchecked")
    public void nodeChanged(Player player) {
        User user = proxy(User.class, (method, args) -> switch (method) {
            case "getUniqueId" -> player.getUniqueId();
            case "getUsername" -> player.getName();
            default -> null;
        });
        NodeMutateEvent event = proxy(NodeMutateEvent.class, (method, args) -> method.equals("getTarget") ? user : null);
        for (EventSubscription<?> subscription : new ArrayList<>(subscriptions)) {
            if (subscription.getEventClass().isInstance(event)) {
                ((Consumer<Object>) subscription.getHandler()).accept(event);
            }
        }
    }

    /**
     * An instance of the interface whose default methods run as written, whose Object methods go by
     * identity, and whose other methods answer by name.
     */
    private static <T> T proxy(Class<T> type, BiFunction<String, Object[], Object> answer) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.isDefault()) {
                return InvocationHandler.invokeDefault(proxy, method, args);
            }
            return switch (method.getName()) {
                case "equals" -> proxy == args[0];
                case "hashCode" -> System.identityHashCode(proxy);
                case "toString" -> type.getSimpleName() + " stand-in";
                default -> answer.apply(method.getName(), args);
            };
        }));
    }
}
