/*
 * Registers CardLoadAction under the action name "load" each time a provider is constructed.
 */
package com.baidu.cyvoto.component.provider.card;

import com.baidu.cyvoto.component.provider.ActionManager;

public class CardProvider extends ActionManager {

    public CardProvider() {
        registerActionClass(CARD_LOAD , CardLoadAction.class);
    }

    private static final String CARD_LOAD = "load";

}
