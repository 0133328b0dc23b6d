/*
 * Holds the word-cloud rendering state that VanChartWordCloudPlot copies in and turns it into web
 * JSON. getPlotOptionsJSON adds the font family, rotation range, fixed font sizes when auto sizing
 * is off, and a URL for the shape image. Series colours come from the palette and are overridden
 * by each series' first point colour. getRangeMinAndMaxValue scans all point values to give the
 * range legend its bounds.
 */
package com.fr.plugin.chart.wordcloud;

import com.fr.base.background.ColorBackground;
import com.fr.base.background.ImageBackground;
import com.fr.chart.ChartWebPara;
import com.fr.chart.base.AttrBackground;
import com.fr.intelli.record.Focus;
import com.fr.intelli.record.Original;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.ImageToJSONHelper;
import com.fr.plugin.chart.VanChartAttrHelper;
import com.fr.plugin.chart.glyph.VanChartDataPoint;
import com.fr.plugin.chart.glyph.VanChartDataSeries;
import com.fr.plugin.chart.glyph.VanChartPlotGlyph;
import com.fr.plugin.chart.range.PlotGlyphWithRangeLegendProvider;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.stable.web.Repository;

import java.awt.Color;

@EnableMetrics
public class VanChartWordCloudPlotGlyph extends VanChartPlotGlyph implements PlotGlyphWithRangeLegendProvider {
	
	/**
	 * Defaults match the plot's; createPlotGlyph overwrites all of them, the image only when the
	 * shape type is not DEFAULT.
	 */
	private String fontFamily = "Microsoft YaHei";
	private boolean autoFontSize = true;
	private double minFontSize = 10;
	private double maxFontSize = 100;
	private double minRotation = 0;
	private double maxRotation = 0;
	private ImageBackground shapeImage;

	public void setFontFamily(String fontFamily) {
		this.fontFamily = fontFamily;
	}
	
	public void setAutoFontSize(boolean autoFontSize) {
		this.autoFontSize = autoFontSize;
	}
	
	public void setMinFontSize(double minFontSize) {
		this.minFontSize = minFontSize;
	}
	
	public void setMaxFontSize(double maxFontSize) {
		this.maxFontSize = maxFontSize;
	}
	
	public void setMinRotation(double minRotation) {
		this.minRotation = minRotation;
	}
	
	public void setMaxRotation(double maxRotation) {
		this.maxRotation = maxRotation;
	}
	
	public void setShapeImage(ImageBackground shapeImage) {
		this.shapeImage = shapeImage;
	}
	
	@Override
    public String getChartType() {
        return "wordCloud";
	}

	@Override
    public void addNotNullSeriesJSON(JSONObject plotJSON, Repository repository, ChartWebPara webPara) throws JSONException {
        // Series are written through the category-to-series helper, because each word is its own
        // series with one category.
        addSeriesJSONWithCate2Series(plotJSON, repository);
	}


	@Focus(id = "preview.com.fr.van.chart.wordCloud", text = "preview van chart wordCloud", source = Original.EMBED)
	@Override
	public void recordWebPreview() {
		
	}
	
	@Override
	public Color[] createColors4Series() {
		// Starts from the palette, then replaces entry i with the colour condition on series i's
		// first point; since each series holds one word, that point sets the word's colour.
		Color[] colors = super.createColors4Series();
		
		int sSize = this.getSeriesSize();
		
		for (int i = 0; i < sSize; i ++) {
			VanChartDataSeries series = this.getSeries(i);
			// Series with no points keep their palette colour.
			if (series.getDataPointCount() == 0) {
				continue;
			}
			
			AttrBackground color = series.getDataPoint(0).getColor();
			if (color != null) {
				// The series background is cast to ColorBackground, so only colour backgrounds are
				// expected here.
				ColorBackground backGround = (ColorBackground) color.getSeriesBackground();
				if (backGround.getColor() != null) {
					colors[i] = backGround.getColor();
				}
			}
		}
		
		return colors;
	}

    @Override
    public double[] getRangeMinAndMaxValue(double min, double max) {
        // Widens the incoming min and max by every non-null value. For example, min 5, max 5 and
        // values 3, 7 and null give 3 and 7 before rounding.
        int sSize = this.getSeriesSize();
        for (int i = 0; i < sSize; i++) {
            VanChartDataSeries series = this.getSeries(i);
            int dpc = series.getDataPointCount();
            for (int j = 0; j < dpc; j++) {
                VanChartDataPoint dataPoint = series.getDataPoint(j);
                if (dataPoint.isValueIsNull()) {
                    continue;
                }
                double value = dataPoint.getValue();
                max = Math.max(value, max);
                min = Math.min(value, min);
            }
        }
        // The lower bound is rounded with false and the upper with true through
        // VanChartAttrHelper.roundValue before both go back as {min, max}.
        double minV = VanChartAttrHelper.roundValue(min, false);
        double maxV = VanChartAttrHelper.roundValue(max, true);
        return new double[]{minV, maxV};
    }

    @Override
    public JSONObject getPlotOptionsJSON(Repository repository, boolean isGis, ChartWebPara webPara) throws JSONException {
        JSONObject options = super.getPlotOptionsJSON(repository, isGis, webPara);

        options.put("fontFamily", this.fontFamily);
        options.put("minRotation", this.minRotation);
        options.put("maxRotation", this.maxRotation);
        // Fixed sizes are sent only when auto sizing is off; with auto on, the client sizes words
        // itself.
        if (!this.autoFontSize) {
            options.put("minFontSize", this.minFontSize);
            options.put("maxFontSize", this.maxFontSize);
        }
        if (shapeImage != null) {
            options.put("path", ImageToJSONHelper.createWordCloudShapeImageURL(shapeImage.getImage(), webPara));
        }

        return options;
    }

}
