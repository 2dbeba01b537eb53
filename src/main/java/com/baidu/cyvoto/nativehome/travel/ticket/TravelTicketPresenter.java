/*
 * Binds the generic MVP presenter to the travel home fragment, the ticket model and the ticket
 * view types.
 */
package com.baidu.cyvoto.nativehome.travel.ticket;

import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;
import com.baidu.cyvoto.nativehome.travel.NativeTravelHomeFragment;

public abstract class TravelTicketPresenter extends MVPBasePresenter<NativeTravelHomeFragment, TravelTicketModel, TravelTicketView> {
}
