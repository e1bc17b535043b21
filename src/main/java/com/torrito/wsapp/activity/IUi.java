package com.torrito.wsapp.activity;

/**
 * Contract for screens that set up in two steps: build their views, then wire up their events.
 */
public interface IUi {
    
    public void initViews();

    public void initEvents();
    
}
