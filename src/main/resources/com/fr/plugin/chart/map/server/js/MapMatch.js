/*
 * Matches the names in chart data with the area names of a map. A name matches, in this order:
 * the area its replace entry names; the area of the same name; the area whose name is the same
 * once administrative endings are dropped; the area whose name begins with it or that it begins
 * with, the closest in length first. Among equals the first area in map order wins.
 */
var MapMatch = {

    /*
     * The name without leading and trailing blanks and without one administrative ending.
     */
    normalize: function (name) {
        var text = String(name).replace(/^\s+|\s+$/g, "");
        var suffixes = MapConstants.AREA_SUFFIXES;
        for (var i = 0; i < suffixes.length; i++) {
            var suffix = suffixes[i];
            if (text.length > suffix.length && text.substring(text.length - suffix.length) === suffix) {
                return text.substring(0, text.length - suffix.length);
            }
        }
        return text;
    },

    /*
     * The area of the name, "" when no area matches.
     *
     * name:      the name in the data
     * areaNames: array of the area names of the map
     * replace:   object of names to the area the user gave them
     */
    match: function (name, areaNames, replace) {
        if (name === null || name === undefined) {
            return "";
        }
        var text = String(name);
        if (replace && Object.prototype.hasOwnProperty.call(replace, text)) {
            return String(replace[text]);
        }
        var i;
        for (i = 0; i < areaNames.length; i++) {
            if (areaNames[i] === text) {
                return areaNames[i];
            }
        }
        var key = MapMatch.normalize(text);
        if (key.length === 0) {
            return "";
        }
        for (i = 0; i < areaNames.length; i++) {
            if (MapMatch.normalize(areaNames[i]) === key) {
                return areaNames[i];
            }
        }
        var best = "";
        var bestDiff = -1;
        for (i = 0; i < areaNames.length; i++) {
            var area = String(areaNames[i]);
            var areaKey = MapMatch.normalize(area);
            if (areaKey.length === 0) {
                continue;
            }
            if (areaKey.indexOf(key) === 0 || key.indexOf(areaKey) === 0) {
                var diff = Math.abs(areaKey.length - key.length);
                if (bestDiff < 0 || diff < bestDiff) {
                    best = area;
                    bestDiff = diff;
                }
            }
        }
        return best;
    },

    /*
     * The areas of several names: an object of each matched name to its area. Names without an
     * area are left out.
     */
    matchList: function (names, areaNames, replace) {
        var result = {};
        for (var i = 0; i < names.length; i++) {
            if (names[i] === null || names[i] === undefined) {
                continue;
            }
            var area = MapMatch.match(names[i], areaNames, replace);
            if (area !== "") {
                result[String(names[i])] = area;
            }
        }
        return result;
    }
};
