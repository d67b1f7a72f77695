/*
 * Holds a waiting reply: a message plus the buses on the line, read only through getters.
 */
package com.drabenia.wifimobilelbs.info;

import java.util.List;

/**
 * 候车信息：提示和线路上的车辆
 */
public class BusWaiting {
    private String message;
    private List<BusState> bus;

    public String getMessage() {
        return message;
    }

    public List<BusState> getBus() {
        return bus;
    }
}
