/*
 * Keeps a list of MonitorVariable together with running request and response length totals, which
 * start at 2 and 4. Only add and clear change these totals. addM skips entries that are equal by
 * type, address and block flag, and it adds through the parent class, so it leaves the totals
 * unchanged.
 */
package com.velvefen.toccata.client.communication.modbus.serial;

import java.util.ArrayList;

public class MonitorVariablesArrayList extends ArrayList<MonitorVariable> {

    private static final long serialVersionUID = -7900538441792494940L;

    private int requestLengh;
    private int responseLengh;

    private final int MaxLength = 156;

    public MonitorVariablesArrayList() {
        super();
        requestLengh = 2;
        responseLengh = 4;
    }

    @Override
    public boolean add(MonitorVariable e) {
        requestLengh += e.getRequestLengh();
        responseLengh += e.getResponseLengh();
        return super.add(e);
    }

    // adds the variable only if an equal one is not yet in the list
    public void addM(MonitorVariable e) {

        if(!this.contains(e)) {

            super.add(e);

        }
    }

    @Override
    public void clear() {
        requestLengh = 2;
        responseLengh = 4;
        super.clear();
    }

}
