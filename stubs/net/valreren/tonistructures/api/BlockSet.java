// Stand-in for TONIStructures' BlockSet, written from the mod's calls.
package net.valreren.tonistructures.api;

import java.util.Set;

/**
 * A set of block states, matched by block name: the part of the state before any '['.
 */
public final class BlockSet {
    private final Set<String> names;

    private BlockSet(Set<String> names) {
        this.names = names;
    }

    /** Every block but those named. */
    public static BlockSet allBut(String[] names) {
        return new BlockSet(Set.of(names));
    }

    public boolean matches(String state) {
        int bracket = state.indexOf('[');
        return !names.contains(bracket < 0 ? state : state.substring(0, bracket));
    }
}
