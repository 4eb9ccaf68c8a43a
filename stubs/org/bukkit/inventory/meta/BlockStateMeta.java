// Stand-in for the Bukkit API: the block state is copied in and out.
package org.bukkit.inventory.meta;

import org.bukkit.block.ShulkerBox;

public class BlockStateMeta extends ItemMeta {
    private ShulkerBox blockState;

    public BlockStateMeta(ShulkerBox blockState) {
        this.blockState = blockState;
    }

    public ShulkerBox getBlockState() {
        return blockState.copy();
    }

    public void setBlockState(ShulkerBox blockState) {
        // Typed ShulkerBox here; Bukkit's BlockStateMeta uses BlockState.
        this.blockState = blockState.copy();
    }

    @Override
    public ItemMeta copy() {
        return new BlockStateMeta(blockState.copy());
    }
}
