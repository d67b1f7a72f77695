/*
 * Holds one saved line entry: an int id key, a result string and a name chosen by the user,
 * exposed only through getters and setters.
 */
package com.drabenia.wifimobilelbs.info;

public class CollectLineInfo {
    private int id;//主键
    private String lineResult;//程序员自己的线路信息
    private String lineName;//用户起的名字

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLineResult() {
        return lineResult;
    }

    public void setLineResult(String lineResult) {
        this.lineResult = lineResult;
    }


    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }
}
