/*
 * Holds a list of SpikeTicketContentResult entries in data and a single entry in result. Both are
 * plain references that stay null until set, and the getters return them without copying.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.ArrayList;

public class SpikeTicketContentListResult {
    ArrayList<SpikeTicketContentResult> data;
    SpikeTicketContentResult result;

    public ArrayList<SpikeTicketContentResult> getData() {
        return data;
    }

    public void setData(ArrayList<SpikeTicketContentResult> data) {
        this.data = data;
    }

    public SpikeTicketContentResult getResult() {
        return result;
    }

    public void setResult(SpikeTicketContentResult result) {
        this.result = result;
    }
}
