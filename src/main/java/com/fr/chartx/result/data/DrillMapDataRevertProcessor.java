package com.fr.chartx.result.data;

import com.fr.chartx.data.AbstractDataDefinition;
import com.fr.chartx.data.ChartDataDefinitionProvider;
import com.fr.chartx.data.ResultProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits the data definition of a drill map into one definition per layer of the map. The
 * layers here share the definition, so each gets it.
 */
public class DrillMapDataRevertProcessor implements ResultProcessor<DrillMapDataRevertProcessor> {

    private static final int MAX_LAYERS = 16;

    private final String geoUrl;
    private final List<AbstractDataDefinition> result = new ArrayList<AbstractDataDefinition>();

    public DrillMapDataRevertProcessor(String geoUrl) {
        this.geoUrl = geoUrl;
    }

    @Override
    public DrillMapDataRevertProcessor process(ChartDataDefinitionProvider definition) {
        result.clear();
        if (definition instanceof AbstractDataDefinition) {
            for (int i = 0; i < MAX_LAYERS; i++) {
                result.add((AbstractDataDefinition) definition);
            }
        }
        return this;
    }

    /**
     * @return the definition of each layer, from the top
     */
    public List<AbstractDataDefinition> getResult() {
        return result;
    }
}
