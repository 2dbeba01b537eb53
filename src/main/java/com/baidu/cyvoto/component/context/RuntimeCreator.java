/*
 * Picks the runtime for a component launch from the intent, or from saved state, after starting
 * the navigation timer. Web-hybrid pages get a web-hybrid runtime, and everything else gets a
 * ComponentFragment loader.
 */
package com.baidu.cyvoto.component.context;

import com.baidu.bainuo.component.context.ComponentFragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import com.baidu.cyvoto.component.compmanager.parser.ComponentParser;
import com.baidu.cyvoto.component.compmanager.repository.CompPage;
import com.baidu.cyvoto.component.compmanager.repository.Component;

public class RuntimeCreator {
    public static ComponentDelegate createRuntime(Intent intent,
                                                  Bundle savedInstanceState, HybridContext hybridContext) {
        // Returns null without a hybrid context, or when neither an intent nor saved state is
        // available to resolve from.
        if (hybridContext == null) {
            return null;
        } else if (intent == null && savedInstanceState == null) {
            return null;
        }
        PageStatistics journalRecorder = hybridContext.getJournalRecorder();
        journalRecorder.getPageSpeedMonitor().startNavigation();
        ComponentDelegate delegate = null;
        Pair<Component, CompPage> compPagePair = ComponentParser
                .resolveLoadScheme(intent, savedInstanceState);
        Component targetComp = null;
        CompPage openPage = null;
        if (compPagePair != null) {
            targetComp = compPagePair.first;
            openPage = compPagePair.second;
        }
        // Page type 1 needs a resolved component, while type 0 needs only the page, so targetComp
        // may be null on that path.
        if (targetComp != null && openPage != null
                && openPage.getPageType() == 1) {
            journalRecorder.getPageLandedMonitor()
                    .recordResult(false, "[start comp webhybrid runtime]");
            delegate = hybridContext.initWebHybridRuntime(targetComp,
                    openPage);
        } else if (openPage != null && openPage.getPageType() == 0) {
            journalRecorder.getPageLandedMonitor()
                    .recordResult(false, "[start comp web runtime]");
            delegate = hybridContext.initWebHybridRuntime(targetComp,
                    openPage);
        } else {
            journalRecorder.getPageLandedMonitor()
                    .recordResult(false, "[start comp loader runtime]");
            // The loader path is marked as not a direct load for the speed tracker. This path also
            // covers launches where resolveLoadScheme found no page.
            journalRecorder.getPageSpeedMonitor().setDirectLoad(false);
            delegate = new ComponentFragment(hybridContext);
        }
        return delegate;
    }
}
