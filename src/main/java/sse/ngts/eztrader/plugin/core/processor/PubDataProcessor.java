/*
 * Contract for consuming PubData items one per call; any Throwable may propagate.
 */
package sse.ngts.eztrader.plugin.core.processor;

import sse.ngts.eztrader.plugin.core.model.entity.PubData;

public interface PubDataProcessor {

    void processPubData(PubData pubData) throws Throwable;
}
