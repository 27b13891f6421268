// Stand-in for the game's QuartPos.
package net.minecraft.core;

public final class QuartPos {
    public static int toBlock(int quart) {
        return quart << 2;
    }
}
