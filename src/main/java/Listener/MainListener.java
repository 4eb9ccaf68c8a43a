/*
 * Replaces vanilla totem resurrection for players with a plugin-run version that enforces a
 * per-player cooldown and can take totems from the main inventory, the off-hand or shulker boxes.
 * When a hit would kill a permitted player whose cooldown has passed, the damage handler consumes
 * a totem, zeroes the damage, records the time, and applies health, effects and messages from the
 * config. A map from player UUID to last-use date holds the cooldown state, which the command
 * class reads and clears through the two public accessors. A late resurrect handler cancels the
 * game's own totem use for players, leaving the damage handler as the only path that spends
 * totems.
 */
package Listener;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.bukkit.ChatColor;
import org.bukkit.EntityEffect;
import org.bukkit.Material;
import org.bukkit.block.ShulkerBox;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class MainListener implements Listener {
    /**
     * A null value and a missing key both mean no use yet, or a reset. A date is stored only when
     * a totem fires for a player without the bypass permission, and the map is held only in
     * memory.
     */
    private final Map<UUID, Date> playerTimers = new HashMap<>();
    private final JavaPlugin plugin;

    public MainListener(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Returns the last-use date or null; as a side effect, it adds a null entry for a player seen
     * for the first time.
     */
    public Date GetDateForUser(Player p) {
        if (playerTimers.containsKey(p.getUniqueId())) {
            return playerTimers.get(p.getUniqueId());
        } else {
            playerTimers.put(p.getUniqueId(), null);
            return null;
        }
    }

    public void ResetDateForUser(Player p) {
        playerTimers.put(p.getUniqueId(), null);
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        UUID uuid = p.getUniqueId();
        if (!playerTimers.containsKey(uuid)) {
            playerTimers.put(uuid, null);
        }
    }

    /**
     * LOWEST priority makes this run before other handlers, so they see the zeroed damage.
     */
    @EventHandler(priority=EventPriority.LOWEST)
    public void onEntityDamage(EntityDamageEvent e) {
        if (!(e.getEntity() instanceof Player)) return;


        Player p = (Player) e.getEntity();
        // Players without evretro.use take normal damage, unless bypassUsePermission lets everyone
        // use totems.
        if (!p.hasPermission("evretro.use") && !plugin.getConfig().getBoolean("bypassUsePermission", false)) return;

        double playerHealth = p.getHealth();
        double damage = e.getFinalDamage();
        // Acts only when final damage, after armour, reaches current health. Void and CUSTOM
        // damage still kill.
        if (damage >= playerHealth
                && !e.getCause().equals(DamageCause.VOID)
                && !e.getCause().equals(DamageCause.CUSTOM)) {
            Date current = new Date();
            Date lastUse = GetDateForUser(p);
            // With no recorded use, the elapsed time becomes Long.MAX_VALUE, so the cooldown test
            // below always passes.
            long diff = (lastUse != null) ?
                    TimeUnit.SECONDS.convert(current.getTime() - lastUse.getTime(), TimeUnit.MILLISECONDS) :
                    Long.MAX_VALUE;

            // Elapsed whole seconds must exceed totemCooldown. With 60, a use 60.9 s ago truncates
            // to 60 and is still blocked, while 61 s passes. The bypass permission skips the check
            // entirely.
            if (diff > plugin.getConfig().getInt("totemCooldown", 0) || p.hasPermission("evretro.bypasscooldown")) {

                PlayerInventory playerInventory = p.getInventory();
                ItemStack tmpTotem = new ItemStack(Material.TOTEM_OF_UNDYING, 1);
                // The presence check comes first because removeItem takes one totem when one
                // exists and changes nothing otherwise.
                boolean hasTotem = playerInventory.containsAtLeast(tmpTotem, 1);
                playerInventory.removeItem(tmpTotem);

                // The off-hand is tried only when the inventory search found nothing, and the
                // whole slot is cleared.
                if (!hasTotem && playerInventory.getItemInOffHand().getType() == Material.TOTEM_OF_UNDYING) {
                    playerInventory.setItemInOffHand(null);
                    hasTotem = true;
                }

                // Shulker boxes are searched last, by default; the first box holding a totem loses
                // one and the loop stops.
                if (!hasTotem
                        && plugin.getConfig().getBoolean("searchShulkerBoxes", true)) {
                    for (ItemStack item : playerInventory) {
                        if (item != null
                                && item.getType().toString().endsWith("SHULKER_BOX")) {
                            if (hasTotemInShulkerBox(item)) {
                                hasTotem = true;
                                break;
                            }
                        }
                    }
                }
                if (hasTotem) {
                    // Zero damage keeps the lethal hit from killing; health is then set explicitly
                    // further down.
                    e.setDamage(0.0d);

                    // Bypass players get no date, so they never build up a cooldown.
                    if (!p.hasPermission("evretro.bypasscooldown")) {
                        playerTimers.put(p.getUniqueId(), new Date());
                    }

                    if (plugin.getConfig().getBoolean("showTotemEffect", true)) {
                        p.playEffect(EntityEffect.TOTEM_RESURRECT);
                    }

                    String customMessagePrivate = plugin.getConfig().getString("customResurrectionMessagePrivate", "");

                    // Only players without the bypass get the private message; %cooldown% is
                    // replaced with the configured length, not a remaining time.
                    if (customMessagePrivate != null && !customMessagePrivate.isEmpty() && !p.hasPermission("evretro.bypasscooldown")) {
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', customMessagePrivate.replaceAll(
                                "%cooldown%",
                                plugin.getConfig().getInt("totemCooldown", 0) + "")
                        ));
                    }
                    String customMessagePublic = plugin.getConfig().getString("customResurrectionMessagePublic", "");

                    if (customMessagePublic != null && !customMessagePublic.isEmpty()) {
                        plugin.getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&',
                                customMessagePublic.replaceAll(
                                    "%name%", p.getName()).replaceAll(
                                        "%world%", p.getWorld().getName()
                                    ).replaceAll(
                                        "%position%", "x=" + p.getLocation().getX()
                                        + ", y=" + p.getLocation().getY() + ", z=" + p.getLocation().getZ())));
                    }

                    // Health comes from an integer config value, default 1, which is half a heart.
                    p.setHealth(plugin.getConfig().getInt("healthAfterTotemActivation", 1));
                    if (plugin.getConfig().getBoolean("applyPotionEffectsAfterTotemActivation", true)) {
                        p.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, 100, 1));
                        p.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 900, 1));
                        p.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, 800,0));
                    }


                }
            }
        }
    }

    /**
     * Removes one totem from the contents stored in a shulker box item and writes them back into
     * the item's meta. Returns false for items without shulker block-state meta or with no totem
     * inside.
     */
    private static boolean hasTotemInShulkerBox(ItemStack shulkerBox) {
        ItemStack tmpTotem = new ItemStack(Material.TOTEM_OF_UNDYING, 1);
        ItemMeta itemMeta = shulkerBox.getItemMeta();

        if (itemMeta instanceof BlockStateMeta) {
            BlockStateMeta blockStateMeta = (BlockStateMeta)itemMeta;
            if (blockStateMeta.getBlockState() instanceof ShulkerBox) {
                ShulkerBox box = (ShulkerBox) blockStateMeta.getBlockState();
                // The snapshot belongs to a copy of the block state, so the removal is kept only
                // after setBlockState and setItemMeta below.
                Inventory boxInventory = box.getSnapshotInventory();

                if (boxInventory.containsAtLeast(tmpTotem, 1)) {
                    boxInventory.removeItem(tmpTotem);

                    blockStateMeta.setBlockState(box);
                    shulkerBox.setItemMeta(blockStateMeta);
                    return true;
                }
            }
        }
        return false;
    }

    private void HandlePlayerTotemDeath(PlayerDeathEvent e, Player p) {
    }

    // Vanilla totem resurrection is suppressed for players; totems are handled in onEntityDamage.
    @EventHandler(priority=EventPriority.HIGHEST)
    public void onEntityResurrect(EntityResurrectEvent e) {
        if (e.isCancelled())
            return;
        if (e.getEntity() instanceof Player)
            e.setCancelled(true);
    }
}
