/*
 * Base for charts whose data and JSON output come from a subclass, keyed by an ID the subclass
 * supplies. The constructor installs a ChartsPlot tagged with that ID. createGlyph stores the
 * given data and returns a glyph that builds its JSON from toJSON, adds a trial watermark when the
 * license is on trial, then adds the empty-data tip.
 */
package com.fr.chart.chartattr;

import com.fr.base.chart.chartdata.ChartData;
import com.fr.chart.ChartWebPara;
import com.fr.chart.chartglyph.ChartGlyph;
import com.fr.chart.charttypes.ChartTypeManager;
import com.fr.general.Inter;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.ToJSONHelper;
import com.fr.regist.FRCoreContext;
import com.fr.stable.web.Repository;

public abstract class Charts<T extends ChartData> extends Chart {

    protected T ChartData;

    public T getChartData() {
        return ChartData;
    }

    public void setChartData(T chartData) {
        this.ChartData = chartData;
    }

    public String getID(){
        return getChartID();
    }

    /**
     * Called from the constructor before subclass fields are initialized, so an implementation
     * must not depend on instance fields.
     */
    protected abstract String getChartID();

    public Charts() {
        ChartsPlot plot = new ChartsPlot();
        plot.setPlotID(getChartID());
        this.setPlot(plot);
    }

    private void checkLicense(JSONObject data) throws JSONException {
        // The watermark text is added only on a trial license: the localized trial label followed
        // by the plugin name for this chart's ID.
        if (FRCoreContext.getLicense().isOnTrial()) {
            String title = Inter.getLocText("Fine-Engine_Chart_Trial_Function") + ChartTypeManager.getInstance().getPluginName(getChartID());
            data.put("trialLicenseWater", title);
        }
    }

    private void addEmptyDataTip(JSONObject data, Repository repository, ChartWebPara para) throws JSONException {
        ToJSONHelper.addEmptyDataTip(data, para);
        ToJSONHelper.addStringLocale(repository, data);
    }

    @Override
    public ChartGlyph createGlyph(ChartData chartData) {
        ChartGlyph chartGlyph = new ChartGlyph() {
            @Override
            public JSONObject toJSONObject(Repository repository, double chartWidth, double chartHeight) throws JSONException {
                // Built each time the glyph is asked for JSON, from this chart's state at that
                // moment.
                JSONObject data = Charts.this.toJSON(repository);
                checkLicense(data);
                addEmptyDataTip(data, repository, getChartWebPara());
                return data;
            }
        };
        // Unchecked cast: because of erasure, data of another ChartData type passes here and fails
        // only where T is used.
        setChartData((T) chartData);
        chartGlyph.setWrapperName(getWrapperName());
        chartGlyph.setRequiredJS(getRequiredJS());
        chartGlyph.setChartImagePath(getImagePath());
        return chartGlyph;
    }

    public abstract JSONObject toJSON(Repository repository) throws JSONException;

    @Override
    public String getDetailId() {
        return "PLUGIN_CHART";
    }
}
