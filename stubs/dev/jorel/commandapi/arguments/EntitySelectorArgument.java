// Stand-in for CommandAPI.
package dev.jorel.commandapi.arguments;

public class EntitySelectorArgument {
    public enum EntitySelector {
        ONE_PLAYER
    }

    /**
     * Both arguments are dropped, where CommandAPI keeps the node name.
     */
    public EntitySelectorArgument(String nodeName, EntitySelector selector) {
    }
}
