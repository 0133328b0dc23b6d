package com.fr.extended.chart;

/**
 * TODO-DOC
 */
public class HyperLinkPara {
}
