/*
 * Constants of map area name matching.
 */
var MapConstants = {

    /*
     * Endings of administrative area names, longest first. A name matches an area whose name
     * differs from it only by one of these ("Jiangsu" and "Jiangsu Province").
     */
    AREA_SUFFIXES: [
        "特别行政区", "维吾尔自治区", "壮族自治区", "回族自治区", "自治区", "自治州", "自治县",
        "省", "市", "县", "区", "盟", "旗",
        " Special Administrative Region", " Autonomous Region", " Province", " State",
        " City", " County", " District"
    ]
};
