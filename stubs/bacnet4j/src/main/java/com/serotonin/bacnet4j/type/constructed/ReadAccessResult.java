// Stand-in for the BACnet library (bacnet4j), not the real one: only the members 002_resources calls.
package com.serotonin.bacnet4j.type.constructed;

import com.serotonin.bacnet4j.type.Encodable;

public class ReadAccessResult extends Encodable {

    private final SequenceOf<Result> listOfResults;

    public ReadAccessResult(SequenceOf<Result> listOfResults) {
        this.listOfResults = listOfResults;
    }

    public SequenceOf<Result> getListOfResults() {
        return listOfResults;
    }

    public static class Result extends Encodable {

        private final Choice readResult;

        public Result(Choice readResult) {
            this.readResult = readResult;
        }

        public Choice getReadResult() {
            return readResult;
        }
    }
}
