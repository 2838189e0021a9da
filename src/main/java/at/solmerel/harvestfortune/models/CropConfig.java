/*
 * Immutable per-crop harvest settings, whose compact constructor normalizes values before they are
 * stored.
 */
package at.solmerel.harvestfortune.models;

import java.util.List;
import java.util.Locale;

public record CropConfig(
        int baseDrop,
        double fortuneMultiplier,
        String formula,
        List<String> allowedTools,
        int maxDrop,
        boolean dropSeeds
) {
    public CropConfig {
        // A null formula becomes "linear"; other values are lowercased, so "LINEAR" matches
        // "linear".
        formula = formula == null ? "linear" : formula.toLowerCase(Locale.ROOT);
        allowedTools = List.copyOf(allowedTools); // immutability and safety in one go
    }
}
