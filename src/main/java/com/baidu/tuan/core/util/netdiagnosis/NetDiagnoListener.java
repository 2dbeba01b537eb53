package com.baidu.tuan.core.util.netdiagnosis;

/**
 * Receives progress messages during a network diagnosis and the complete report once it finishes.
 */
public interface NetDiagnoListener {

    /**
     * the diagnosis is done.
     * @param diagnosisReport the result
     */
    void onNetDiagnoFinished(String diagnosisReport);

    /**
     * the diagnosis is updated.
     * @param message the new piece of message
     */
    void onNetDiagnoUpdated(String message);

}
