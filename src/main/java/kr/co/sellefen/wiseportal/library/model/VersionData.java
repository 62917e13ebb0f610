/*
 * Holds per-site version records: an ordered list of site codes, plus two maps keyed by site code
 * for a version string and a library value. addSiteCode does not check for duplicates, and the
 * maps keep the last value put for a key. The getters return null for unknown codes and return the
 * live list.
 */
package kr.co.sellefen.wiseportal.library.model;

import java.util.ArrayList;
import java.util.HashMap;

public class VersionData {
    private ArrayList<String> siteCodes = new ArrayList<>();
    private HashMap<String, String> versions = new HashMap<>();
    private HashMap<String, String> libraries = new HashMap<>();

    public String getLibrary(String siteCode) {
        return this.libraries.get(siteCode);
    }

    public ArrayList<String> getSiteCodes() {
        return this.siteCodes;
    }

    public String getVersion(String siteCode) {
        return this.versions.get(siteCode);
    }

    public void putLibrary(String siteCode, String version) {
        this.libraries.put(siteCode, version);
    }

    public void addSiteCode(String siteCode) {
        this.siteCodes.add(siteCode);
    }

    public void putVersion(String siteCode, String version) {
        this.versions.put(siteCode, version);
    }
}
