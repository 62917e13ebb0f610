/*
 * Collects one parsed version file: a list of names for templates and one for resources, plus a
 * name-to-version map for each. The getters return the stored collections themselves, so a
 * caller's changes show up in the registry. The lists keep duplicates, while a second put for a
 * name replaces the first.
 */
package kr.co.sellefen.wisemobile.common;

import java.util.ArrayList;
import java.util.HashMap;

public class VersionFileRegistry {

    /**
     * Filled through addTemplateDelete and addResourceDelete in the order names are added.
     */
    private ArrayList<String> templateDeletes;
    private ArrayList<String> resourceDeletes;
    /**
     * Keyed by file name; VersionXmlParser decides whether a later version may replace an earlier
     * one.
     */
    private HashMap<String, String> resourceVersions;
    private HashMap<String, String> templateVersions;

    public VersionFileRegistry() {
        templateDeletes = new ArrayList<String>();
        resourceDeletes = new ArrayList<String>();
        resourceVersions = new HashMap<String, String>();
        templateVersions = new HashMap<String, String>();
    }
    
    public void addResourceDelete(String name) {
        resourceDeletes.add(name);
    }
    
    public void addTemplateDelete(String name) {
        templateDeletes.add(name);
    }
    
    public ArrayList<String> getResourceDeletes() {
        return resourceDeletes;
    }
    
    public HashMap<String, String> getResourceVersions() {
        return resourceVersions;
    }
    
    public ArrayList<String> getTemplateDeletes() {
        return templateDeletes;
    }
    
    public HashMap<String, String> getTemplateVersions() {
        return templateVersions;
    }
    
    public void putResourceVersion(String name, String version) {
        resourceVersions.put(name, version);
    }
    
    public void putTemplateVersion(String name, String version) {
        templateVersions.put(name, version);
    }
}
