/*
 * Mutable holder for parsed table data: rows as lists of strings, plus lists of titles, names and
 * string-array records, and one int index. The adders append without checks and the getters return
 * the live lists, so changes made through them show up here.
 */
package kr.co.sellefen.wiseportal.library.model;

import java.util.ArrayList;

public class ParsedData {
    /**
     * Read and written only through getIndex and setIndex; addRow never updates it.
     */
    private int rows;
    private ArrayList<ArrayList<String>> rows2 = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();
    private ArrayList<String[]> records = new ArrayList<>();
    private ArrayList<String> names = new ArrayList<>();

    public ArrayList<ArrayList<String>> getRows() {
        return rows2;
    }

    /**
     * index must lie in 0..getRows().size()-1, otherwise ArrayList throws
     * IndexOutOfBoundsException.
     */
    public int getRowSize(int index) {
        return rows2.get(index).size();
    }

    public ArrayList<String> getNames() {
        return names;
    }

    public int getIndex() {
        return rows;
    }

    public ArrayList<String> getTitles() {
        return titles;
    }

    public ArrayList<String[]> getRecords() {
        return records;
    }

    public void addRow(ArrayList<String> row) {
        rows2.add(row);
    }

    public void addName(String text) {
        names.add(text);
    }

    public void setIndex(int index) {
        this.rows = index;
    }

    public void addTitle(String title) {
        titles.add(title);
    }

    public void addRecord(String[] record) {
        records.add(record);
    }
}
