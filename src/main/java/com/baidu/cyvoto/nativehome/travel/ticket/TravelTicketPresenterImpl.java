/*
 * Creates a TravelTicketModel. When data arrives, it stores that data as the model's bean and then
 * tells the view to render it. Non-null data of any other type throws ClassCastException.
 */
package com.baidu.cyvoto.nativehome.travel.ticket;

import com.baidu.cyvoto.nativehome.internal.MVPBaseModel;

public class TravelTicketPresenterImpl extends TravelTicketPresenter {

    @Override
    public MVPBaseModel createModel() {
        return createTicketModel();
    }
    
    public TravelTicketModel createTicketModel(){
        return new TravelTicketModel();
    }
    
    @Override
    public void onDataReceived(Object data) {
        getModel().setBean((TravelTicketBean)data);
        getView().onDataLoaded();
    }
}
