/*
 * Immutable holder of one Google ad unit id, built by ConfigManager.
 */
package adconfig;

/**
 * The SoltaLin adapters' config of one mediation ad unit: the Google ad unit it loads.
 */
public class AdUnitConfig {

    private final String unitId;

    public AdUnitConfig(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitId() {
        return unitId;
    }
}
