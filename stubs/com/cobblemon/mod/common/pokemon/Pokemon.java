// Stand-in for Cobblemon's Pokemon: a species, its IVs, whether it is shiny and who owns it.
package com.cobblemon.mod.common.pokemon;

import java.util.UUID;

public class Pokemon {
    private final Species species;
    private final IVs ivs = new IVs();
    private boolean shiny;
    private UUID ownerUUID;

    public Pokemon(Species species) {
        this.species = species;
    }

    public Species getSpecies() {
        return species;
    }

    public IVs getIvs() {
        return ivs;
    }

    public boolean getShiny() {
        return shiny;
    }

    public void setShiny(boolean shiny) {
        this.shiny = shiny;
    }

    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public void setOwnerUUID(UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
    }
}
