// Stand-in for the game's ServerPlayer.
package net.minecraft.server.level;

public class ServerPlayer {
    private final Abilities abilities = new Abilities();

    public Abilities getAbilities() {
        return abilities;
    }

    /**
     * Prints the speed instead of sending the abilities packet to the client.
     */
    public void onUpdateAbilities() {
        System.out.println("[to Player's client] abilities: flyingSpeed=" + abilities.flyingSpeed);
    }

    public static class Abilities {
        private float flyingSpeed = 0.05F;

        public float getFlyingSpeed() {
            return flyingSpeed;
        }

        public void setFlyingSpeed(float flyingSpeed) {
            this.flyingSpeed = flyingSpeed;
        }
    }
}
