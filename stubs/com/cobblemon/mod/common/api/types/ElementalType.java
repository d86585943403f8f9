// Stand-in for Cobblemon's ElementalType: a type by its name.
package com.cobblemon.mod.common.api.types;

public record ElementalType(String getName) {
}
