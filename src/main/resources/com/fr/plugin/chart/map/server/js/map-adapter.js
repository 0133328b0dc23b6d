/*
 * The functions the server calls. Arguments and results are JSON text, so only strings cross
 * between the server and the script engine.
 */

/*
 * name:            the name in the data
 * areaNamesJSON:   JSON array of the area names of the map
 * replaceJSON:     JSON object of names to the area the user gave them
 * returns the matched area, "" when there is none
 */
function match(name, areaNamesJSON, replaceJSON) {
    return MapMatch.match(name, JSON.parse(areaNamesJSON), JSON.parse(replaceJSON));
}

/*
 * namesJSON:       JSON array of the names in the data
 * areaNamesJSON:   JSON array of the area names of the map
 * replaceJSON:     JSON object of names to the area the user gave them
 * returns JSON object of each matched name to its area
 */
function matchList(namesJSON, areaNamesJSON, replaceJSON) {
    return JSON.stringify(MapMatch.matchList(JSON.parse(namesJSON), JSON.parse(areaNamesJSON), JSON.parse(replaceJSON)));
}
