/*
 * Groups CompoundButtons under tags, so selecting a tag checks its buttons and unchecks all the
 * others.
 */
package com.baidu.cyvoto.view;

import android.widget.CompoundButton;

import java.util.Map;
import java.util.WeakHashMap;

public class RadioTeam {
    
    /**
     * Weak keys let buttons be collected without being removed explicitly; several buttons may
     * share one tag.
     */
    private final WeakHashMap<CompoundButton, Object> radioByButton;
    
    public RadioTeam() {
        radioByButton = new WeakHashMap<CompoundButton, Object>();
    }
    
    public void putRadio(Object tag, CompoundButton... buttons){
        for(CompoundButton radio : buttons){
            radioByButton.put(radio, tag);
        }
    }
    
    public void select(Object tag){
        CompoundButton radio;
        for (Map.Entry<CompoundButton, Object> entry : radioByButton.entrySet()) {
            radio = entry.getKey();
            // Tags must be non-null, because equals is called on each stored tag.
            radio.setChecked(entry.getValue().equals(tag));
        }
    }
    
    /**
     * Unchecks only the given buttons, whether or not they belong to the team.
     */
    public void unselect(CompoundButton... radioButtons){
        for(CompoundButton radio : radioButtons){
            radio.setChecked(false);
        }
    }
    
    public void destroy(){
        radioByButton.clear();
    }
    
}
