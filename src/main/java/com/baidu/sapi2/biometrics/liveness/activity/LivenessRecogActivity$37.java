/*
 * Toggles the sound switch: it flips the activity's soundEnabled flag and swaps the button icon to
 * match the new value.
 */
package com.baidu.sapi2.biometrics.liveness.activity;

import android.view.View;

import com.baidu.sapi2.biometrics.liveness.R;

class LivenessRecogActivity$37 implements View.OnClickListener {
    final LivenessRecogActivity activity;

    LivenessRecogActivity$37(LivenessRecogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.soundEnabled = !this.activity.soundEnabled;
        if (this.activity.soundEnabled) {
            this.activity.soundSwitchButton.setImageResource(R.drawable.sapi_liveness_switch_sound_open);
        } else {
            this.activity.soundSwitchButton.setImageResource(R.drawable.sapi_liveness_switch_sound_close);
        }
    }
}
