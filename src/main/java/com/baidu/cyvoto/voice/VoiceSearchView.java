/*
 * Drives a press-to-talk voice search screen: it inflates the layout, switches between an enabled
 * panel (prompt, speaker button, volume circle, loading spinner) and a disabled panel (error
 * messages) as model events arrive through updateView, and forwards user actions to the controller
 * fragment. Holding the speaker button starts recognition and a repeating ring of four expanding
 * waves, and releasing it finishes speaking and stops them. Volume events resize a circle through
 * a small frame-by-frame animator, while a hotword tip panel pages through groups of five strings
 * via show and hide animations chained through one listener and a delayed runnable. Most delayed
 * work runs on the handler field created in onCreateView, and onDestroyView clears it and nulls
 * key views so late callbacks skip their work.
 */
package com.baidu.cyvoto.voice;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The view for the voice search page; it acts as click listener for the close button and text4,
 * and as touch listener for the speaker button.
 */
@SuppressLint({"InflateParams", "ClickableViewAccessibility"})
public class VoiceSearchView extends PageView<VoiceSearchMode> implements View.OnClickListener, View.OnTouchListener {
  // Every wave AnimatorSet started since the last startWaves, kept so stopWaves can cancel the
  // running ones; the list grows by one each time a wave restarts.
  private List<AnimatorSet> animatorSets;
  
  LinearLayout tipContainer;
  
  FrameLayout waveLayout;
  
  private ImageView speakerImage;
  
  private ImageView pressTipImage;
  
  private ImageView rotateImage;
  
  private FrameLayout enableLayout;
  
  private FrameLayout disableLayout;
  
  private TextView text1;
  
  private TextView text2;
  
  private TextView text4;
  
  // The five tip TextViews in layout order; each hotword page fills them from indexes page * 5
  // through page * 5 + 4.
  List<TextView> tipViews;
  
  private Animation enableAnimation;
  
  private Animation tipShowAnimation;
  
  private Animation tipHideAnimation;
  
  private Animation rotateAnimation;
  
  // Main-looper handler for wave starts, tip hiding and volume steps; set to null in
  // onDestroyView, so callbacks that use it check for null first.
  Handler handler;
  
  // Last volume passed to setVolume, expected as a percentage; it is the start point of the next
  // circle resize.
  private int volume = 0;
  
  // Client errors counted over this view's lifetime; nothing in this class resets it.
  private int errorCount = 0;
  
  private int maxSize;
  
  private int minSize;
  
  private int waveBottom;
  
  private View volumeCircle;
  
  private boolean recording = false;
  
  // Index of the hotword page currently shown, in groups of five strings.
  int hotwordPage = 0;
  
  View wave1;
  
  View wave2;
  
  View wave3;
  
  View wave4;
  
  private WidthAnimator currentWidthAnimator;
  
  // One listener shared by the enable, show and hide tip animations; it tells them apart by
  // identity to chain the tip cycle: show ends, hide is posted 4 s later, hide ends, and show
  // starts again while the panel is still visible.
  private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
    
    @Override
    public void onAnimationStart(Animation animation) {
      // The page advances as the show animation starts, so the new words are set while the panel
      // fades in.
      if (animation == tipShowAnimation && tipContainer != null) {
        hotwordPage++;
        // Wraps to page 0 when the next page would run past the available strings; with hotwordNum
        // 12, pages 0 and 1 cover indexes 0 to 9 and page 2 would need 15 > 12, so the cycle is 0,
        // 1, 0.
        if ((hotwordPage + 1) * 5 > mode.hotwordNum) {
          hotwordPage = 0;
        }
        for (int i = 0; i < tipViews.size(); i++) {
          tipViews.get(i).setText(mode.hotwordStrings[hotwordPage * 5 + i]);
        }
      }
      
    }
    
    @Override
    public void onAnimationRepeat(Animation animation) {
      
    }
    
    @Override
    public void onAnimationEnd(Animation animation) {
      if (tipContainer != null) {
        // The show animation is restarted only if the panel is still visible, so hiding the tips
        // through updateTipsVisibility ends the cycle.
        if (animation == tipHideAnimation && tipContainer.getVisibility() == View.VISIBLE) {
          tipContainer.startAnimation(tipShowAnimation);
        } else if (animation == tipShowAnimation && handler != null) {
          handler.postDelayed(hideTipsRunnable, 4000L);
        } else if (animation == enableAnimation && handler != null) {
          handler.postDelayed(hideTipsRunnable, 4000L);
        }
      }
      
    }
  };
  
  // Starts the hide animation when the panel is showing; its end, through the listener above,
  // brings up the next page.
  Runnable hideTipsRunnable = new Runnable() {
    
    @Override
    public void run() {
      if (tipContainer != null && tipContainer.getVisibility() == View.VISIBLE) {
        tipContainer.startAnimation(tipHideAnimation);
      }
    }
  };
  
  // Four runnables, one per wave view, posted with staggered delays by startWaves and removed by
  // stopWaves.
  private Runnable showWave1Runnable = new Runnable() {
    
    @Override
    public void run() {
      startWaveAnimation(wave1);
    }
  };
  
  private Runnable showWave2Runnable = new Runnable() {
    
    @Override
    public void run() {
      startWaveAnimation(wave2);
    }
  };
  
  private Runnable showWave3Runnable = new Runnable() {
    
    @Override
    public void run() {
      startWaveAnimation(wave3);
    }
  };
  
  private Runnable showWave4Runnable = new Runnable() {
    
    @Override
    public void run() {
      startWaveAnimation(wave4);
    }
  };
  
  // Model holding hotwordNum and hotwordStrings, read by the tip paging code.
  VoiceSearchMode mode;
  
  public VoiceSearchView(PageCtrl<VoiceSearchMode, ?> controller, VoiceSearchMode mode) {
    super(controller);
    this.mode = mode;
  }
  
  @Override
  protected View onCreateView(LayoutInflater inflater) {
    animatorSets = new ArrayList<AnimatorSet>();
    handler = new Handler(Looper.getMainLooper());
    Resources resources = BNApplication.getInstance().getResources();
    tipViews = new ArrayList<TextView>();
    minSize = resources.getDimensionPixelSize(R.dimen.voice_vol_min_size);
    maxSize = resources.getDimensionPixelSize(R.dimen.voice_vol_max_size);
    waveBottom = resources.getDimensionPixelSize(R.dimen.voice_wave_bottom);
    enableAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.voice_alpha);
    enableAnimation.setAnimationListener(animationListener);
    tipHideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.voice_tip_hide);
    tipHideAnimation.setAnimationListener(animationListener);
    tipShowAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.voice_tip_show);
    tipShowAnimation.setAnimationListener(animationListener);
    View view = inflater.inflate(R.layout.voice_search_fragment, null);
    View buttonClose = view.findViewById(R.id.button_close);
    buttonClose.setOnClickListener(this);
    text1 = (TextView) view.findViewById(R.id.voice_text1);
    text2 = (TextView) view.findViewById(R.id.voice_text2);
    tipContainer = (LinearLayout) view.findViewById(R.id.voice_tipci);
    tipViews.add((TextView) view.findViewById(R.id.voice_tip1));
    tipViews.add((TextView) view.findViewById(R.id.voice_tip2));
    tipViews.add((TextView) view.findViewById(R.id.voice_tip3));
    tipViews.add((TextView) view.findViewById(R.id.voice_tip4));
    tipViews.add((TextView) view.findViewById(R.id.voice_tip5));
    text4 = (TextView) view.findViewById(R.id.voice_text4);
    text4.setOnClickListener(this);
    enableLayout = (FrameLayout) view.findViewById(R.id.voice_enable);
    disableLayout = (FrameLayout) view.findViewById(R.id.voice_disable);
    pressTipImage = (ImageView) view.findViewById(R.id.voice_press_tip);
    speakerImage = (ImageView) view.findViewById(R.id.voice_speaker);
    speakerImage.setOnTouchListener(this);
    rotateImage = (ImageView) view.findViewById(R.id.voice_rotate);
    volumeCircle = view.findViewById(R.id.volume_circle);
    waveLayout = (FrameLayout) view.findViewById(R.id.voice_wave);
    FrameLayout.LayoutParams waveLayoutParams = (FrameLayout.LayoutParams) waveLayout.getLayoutParams();
    // The wave area is a square as wide as the screen; a bottom margin of waveBottom minus half
    // the side puts its center waveBottom above its bottom anchor, e.g. width 1080 and waveBottom
    // 200 give a margin of -340, so the lower half extends below.
    waveLayoutParams.setMargins(0, 0, 0, waveBottom - getVoiceCtrl().getWidthPixels() / 2);
    waveLayoutParams.width = getVoiceCtrl().getWidthPixels();
    waveLayoutParams.height = getVoiceCtrl().getWidthPixels();
    waveLayout.setLayoutParams(waveLayoutParams);
    wave1 = view.findViewById(R.id.voice_wave_1);
    wave2 = view.findViewById(R.id.voice_wave_2);
    wave3 = view.findViewById(R.id.voice_wave_3);
    wave4 = view.findViewById(R.id.voice_wave_4);
    // Both panels start hidden until the first model event picks one.
    updateEnableState(View.GONE, EnableType.TypeNull, null);
    updateDisableState(View.GONE, DisableType.TypeNull);
    return view;
  }
  
  // Grows the view from minSize to the full width while fading alpha from 1 to 0 over 3600 ms,
  // then restarts itself for as long as the wave layout is visible.
  private void startWaveAnimation(final View view) {
    if (getVoiceCtrl() != null) {
      int maxRadius = getVoiceCtrl().getWidthPixels();
      ValueAnimator anim1 = ValueAnimator.ofInt(minSize, maxRadius);
      anim1.setDuration(3600);
      anim1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
          ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
          layoutParams.width = (Integer) valueAnimator.getAnimatedValue();
          layoutParams.height = (Integer) valueAnimator.getAnimatedValue();
          view.setLayoutParams(layoutParams);
        }
      });
      ValueAnimator anim2 = ValueAnimator.ofFloat(1, 0);
      anim2.setDuration(3600);
      anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
          view.setAlpha((Float) valueAnimator.getAnimatedValue());
        }
      });
      AnimatorSet animSet = new AnimatorSet();
      // Registered so stopWaves can find and cancel this set.
      animatorSets.add(animSet);
      animSet.setTarget(view);
      animSet.playTogether(anim1, anim2);
      animSet.addListener(new Animator.AnimatorListener() {
        
        @Override
        public void onAnimationStart(Animator animation) {
          
        }
        
        @Override
        public void onAnimationRepeat(Animator animation) {
          
        }
        
        @Override
        public void onAnimationEnd(Animator animation) {
          // Cancelling a set also ends it, so this visibility check is what stops a cancelled wave
          // from restarting; stopWaves hides the layout before cancelling for that reason.
          if (waveLayout.getVisibility() == View.VISIBLE) {
            startWaveAnimation(view);
          }
        }
        
        @Override
        public void onAnimationCancel(Animator animation) {
          if (view != null) {
            // Hides the wave at once instead of leaving it frozen partway through its fade.
            view.setAlpha(0);
          }
        }
      });
      animSet.start();
    }
  }
  
  // Spaces the four waves 900 ms apart, a quarter of the 3600 ms wave duration, so the rings stay
  // evenly spread as each one loops.
  private void startWaves() {
    animatorSets.clear();
    waveLayout.setVisibility(View.VISIBLE);
    handler.postDelayed(showWave1Runnable, 0);
    handler.postDelayed(showWave2Runnable, 900);
    handler.postDelayed(showWave3Runnable, 1800);
    handler.postDelayed(showWave4Runnable, 2700);
  }
  
  // The layout is hidden first so the end callbacks fired by cancel do not restart waves, and
  // pending start runnables are removed so none begins after the stop.
  private void stopWaves() {
    waveLayout.setVisibility(View.GONE);
    handler.removeCallbacks(showWave1Runnable);
    handler.removeCallbacks(showWave2Runnable);
    handler.removeCallbacks(showWave3Runnable);
    handler.removeCallbacks(showWave4Runnable);
    for (AnimatorSet anim : animatorSets) {
      if (anim != null && anim.isRunning()) {
        anim.cancel();
      }
    }
  }
  
  // Maps a 0 to 100 volume linearly onto the circle's size range and animates from the size of the
  // previous volume; with minSize 100, maxSize 300, volume 0 and newVol 50, the circle goes from
  // 100 to 200 pixels.
  private void setVolume(int newVol) {
    if (volumeCircle != null) {
      // Only one resize runs at a time; a new volume cancels the old animator so two never fight
      // over the circle.
      if (currentWidthAnimator != null) {
        currentWidthAnimator.cancel();
        currentWidthAnimator = null;
      }
      // Multiplying before dividing keeps integer precision; values outside 0 to 100 extrapolate
      // past the size range.
      int newSize = (maxSize - minSize) * newVol / 100 + minSize;
      int startSize = (maxSize - minSize) * volume / 100 + minSize;
      currentWidthAnimator = new WidthAnimator(startSize, newSize);
      handler.post(currentWidthAnimator);
      volume = newVol;
    }
  }
  
  // Shows or hides the enabled panel and, when shown, sets its prompt, tips and speaker, volume
  // circle or spinner for the given stage; with a null view the call does nothing.
  private void updateEnableState(int visibility, EnableType type, String content) {
    if (enableLayout != null && volumeCircle != null && rotateImage != null) {
      // Loaded lazily on first use and reused afterwards.
      if (rotateAnimation == null) {
        rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.voice_rotate);
      }
      if (visibility == View.VISIBLE) {
        enableLayout.setVisibility(View.VISIBLE);
        pressTipImage.setVisibility(View.VISIBLE);
        // Recording: with no partial text the default prompt and tips appear, otherwise the
        // partial text replaces them.
        if (type == EnableType.TypeVolume) {
          if (TextUtils.isEmpty(content)) {
            text1.setText(R.string.voice_string1);
            text1.setVisibility(View.VISIBLE);
            text2.setVisibility(View.GONE);
            updateTipsVisibility(View.VISIBLE);
          } else {
            text1.setText(content);
            text1.setVisibility(View.VISIBLE);
            text2.setVisibility(View.GONE);
            updateTipsVisibility(View.GONE);
          }
          text4.setVisibility(View.GONE);
          speakerImage.setVisibility(View.VISIBLE);
          volumeCircle.setVisibility(View.VISIBLE);
          rotateImage.setVisibility(View.GONE);
          rotateImage.clearAnimation();
        } else if (type == EnableType.TypeInit) {
          text1.setText(R.string.voice_string1);
          text1.setVisibility(View.VISIBLE);
          text2.setVisibility(View.GONE);
          updateTipsVisibility(View.VISIBLE);
          text4.setVisibility(View.GONE);
          speakerImage.setVisibility(View.VISIBLE);
          volumeCircle.setVisibility(View.GONE);
          rotateImage.setVisibility(View.GONE);
          rotateImage.clearAnimation();
        } else if (type == EnableType.TypeLoading) {
          pressTipImage.setVisibility(View.GONE);
          if (TextUtils.isEmpty(content)) {
            speakerImage.setVisibility(View.GONE);
            volumeCircle.setVisibility(View.GONE);
            rotateImage.setVisibility(View.VISIBLE);
            rotateImage.startAnimation(rotateAnimation);
          } else {
            text1.setText(content);
            text1.setVisibility(View.VISIBLE);
            text2.setVisibility(View.GONE);
            updateTipsVisibility(View.GONE);
          }
        } else {
          // Any other type only resets the button area and leaves the texts as they are, so
          // callers set them beforehand.
          speakerImage.setVisibility(View.VISIBLE);
          volumeCircle.setVisibility(View.GONE);
          rotateImage.setVisibility(View.GONE);
          rotateImage.clearAnimation();
        }
        
      } else {
        enableLayout.setVisibility(View.GONE);
      }
    }
  }
  
  // Shows the disabled panel with the message for the type, or hides it; TypeRecorder and TypeNull
  // both fall to the recorder message.
  private void updateDisableState(int visibility, DisableType type) {
    if (disableLayout != null) {
      if (visibility == View.VISIBLE) {
        disableLayout.setVisibility(View.VISIBLE);
        if (type == DisableType.TypeNoNetwork) {
          text1.setText(R.string.voice_special);
          text1.setVisibility(View.VISIBLE);
          text2.setVisibility(View.GONE);
          updateTipsVisibility(View.GONE);
          text4.setVisibility(View.GONE);
        } else if (type == DisableType.TypeInstable) {
          text1.setText(R.string.voice_error_network1);
          text1.setVisibility(View.VISIBLE);
          text2.setText(R.string.voice_error_network2);
          text2.setVisibility(View.VISIBLE);
          updateTipsVisibility(View.GONE);
          text4.setVisibility(View.GONE);
        } else {
          text1.setText(R.string.voice_error_recorder1);
          text1.setVisibility(View.VISIBLE);
          text2.setText(R.string.voice_error_recorder2);
          text2.setVisibility(View.VISIBLE);
          updateTipsVisibility(View.GONE);
          text4.setVisibility(View.GONE);
        }
      } else {
        disableLayout.setVisibility(View.GONE);
      }
    }
  }
  
  private void reportSpeechSuccess(VoiceSearchMode.SpeechSuccessEvent speechSuccessEvent) {
    final String content = speechSuccessEvent.content;
    // The search starts 500 ms after the result is shown; this Handler is not the field, so
    // onDestroyView does not remove the pending search.
    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
      
      @Override
      public void run() {
        getVoiceCtrl().runSearch(content);
      }
    }, 500);
    // Records a success event with the statistics service.
    BNApplication.getInstance().statisticsService()
        .onEvent("Voice_Success", BNApplication.getInstance().getString(R.string.Voice_Success), null, null);
  }
  
  // Showing tips from the hidden state restarts paging at page 0 and starts the cycle only when at
  // least five hotwords exist; hiding stops the cycle, removes any pending hide and clears the
  // texts.
  private void updateTipsVisibility(int visibility) {
    if (tipContainer != null) {
      if (visibility == View.VISIBLE) {
        // Only a hidden to visible change resets paging, so repeated calls while visible do not
        // restart the cycle.
        if (tipContainer.getVisibility() == View.GONE) {
          hotwordPage = 0;
          if ((hotwordPage + 1) * 5 <= mode.hotwordNum) {
            for (int i = 0; i < tipViews.size(); i++) {
              tipViews.get(i).setText(mode.hotwordStrings[hotwordPage * 5 + i]);
            }
            handler.postDelayed(hideTipsRunnable, 4000L);
          }
        }
        tipContainer.setVisibility(View.VISIBLE);
      } else if (visibility == View.GONE) {
        if (tipContainer.getVisibility() != View.GONE) {
          tipContainer.setVisibility(View.GONE);
          tipContainer.clearAnimation();
          if (handler != null) {
            handler.removeCallbacks(hideTipsRunnable);
          }
          for (int i = 0; i < tipViews.size(); i++) {
            tipViews.get(i).setText("");
          }
        }
      }
    }
  }
  
  @Override
  protected void onDestroyView() {
    if (rotateImage != null) {
      rotateImage.clearAnimation();
      rotateImage = null;
    }
    if (handler != null) {
      stopWaves();
      handler.removeCallbacks(hideTipsRunnable);
      handler = null;
    }
    if (tipContainer != null) {
      tipContainer.clearAnimation();
      tipContainer = null;
    }
    volumeCircle = null;
    if (currentWidthAnimator != null) {
      currentWidthAnimator.cancel();
      currentWidthAnimator = null;
    }
  }
  
  @Override
  public void restoreViewState(Bundle savedInstanceState) {
    
  }
  
  @Override
  public void saveViewState(Bundle outState) {
    
  }
  
  @Override
  public void updateView() {
    
  }
  
  @Override
  public void updateView(PageModel.ModelChangeEvent event) {
    // Routes each model event to the matching panel state; events of other types change nothing.
    if (event instanceof VoiceSearchMode.VolumeChangeEvent) {
      setVolume(((VoiceSearchMode.VolumeChangeEvent) event).volume);
    } else if (event instanceof VoiceSearchMode.SpeechInitSuccessEvent) {
      updateEnableState(View.VISIBLE, EnableType.TypeInit, null);
      updateDisableState(View.GONE, DisableType.TypeNull);
    } else if (event instanceof VoiceSearchMode.SpeechInitErrorEvent) {
      updateEnableState(View.GONE, EnableType.TypeNull, null);
      updateDisableState(View.VISIBLE, DisableType.TypeNoNetwork);
    } else if (event instanceof VoiceSearchMode.SpeechRecordingEvent) {
      updateEnableState(View.VISIBLE, EnableType.TypeVolume, null);
      updateDisableState(View.GONE, DisableType.TypeNull);
    } else if (event instanceof VoiceSearchMode.SpeechBufferingEvent && recording) {
      updateEnableState(View.VISIBLE, EnableType.TypeVolume, ((VoiceSearchMode.SpeechBufferingEvent) event).content);
      updateDisableState(View.GONE, DisableType.TypeNull);
    } else if (event instanceof VoiceSearchMode.SpeechEndEvent) {
      // Only the enabled panel is changed here; the disabled panel keeps its current state.
      updateEnableState(View.VISIBLE, EnableType.TypeLoading, null);
    } else if (event instanceof VoiceSearchMode.SpeechSuccessEvent) {
      updateEnableState(View.VISIBLE, EnableType.TypeLoading, ((VoiceSearchMode.SpeechSuccessEvent) event).content);
      updateDisableState(View.GONE, DisableType.TypeNull);
      reportSpeechSuccess((VoiceSearchMode.SpeechSuccessEvent) event);
    } else if (event instanceof VoiceSearchMode.ErrorClientEvent) {
      // The error texts are set before updateEnableState because its TypeNull branch leaves texts
      // untouched.
      text1.setText(R.string.voice_error_client1);
      text1.setVisibility(View.VISIBLE);
      text2.setText(R.string.voice_error_client2);
      text2.setVisibility(View.VISIBLE);
      updateTipsVisibility(View.GONE);
      errorCount++;
      // From the third client error on, text4 is offered, and clicking it calls launchSearch.
      if (errorCount >= 3) {
        text4.setVisibility(View.VISIBLE);
      } else {
        text4.setVisibility(View.GONE);
      }
      updateEnableState(View.VISIBLE, EnableType.TypeNull, null);
      updateDisableState(View.GONE, DisableType.TypeNull);
    } else if (event instanceof VoiceSearchMode.ErrorRecorderEvent) {
      updateEnableState(View.GONE, EnableType.TypeNull, null);
      updateDisableState(View.VISIBLE, DisableType.TypeRecorder);
    } else if (event instanceof VoiceSearchMode.ErrorNetworkEvent) {
      updateEnableState(View.GONE, EnableType.TypeNull, null);
      updateDisableState(View.VISIBLE, DisableType.TypeInstable);
    } else if (event instanceof VoiceSearchMode.HotWordSuccessEvent) {
      // New hotwords replace the tips only if the panel is showing and at least five exist; the
      // enable animation's end then schedules the next hide.
      if (tipContainer.getVisibility() == View.VISIBLE) {
        hotwordPage = 0;
        if ((hotwordPage + 1) * 5 <= mode.hotwordNum) {
          for (int i = 0; i < tipViews.size(); i++) {
            tipViews.get(i).setText(mode.hotwordStrings[hotwordPage * 5 + i]);
          }
          tipContainer.startAnimation(enableAnimation);
        }
      }
    }
  }
  
  @Override
  public void onClick(View view) {
    // Close cancels through the controller; text4 launches a search and logs a click event.
    if (view.getId() == R.id.button_close) {
      getVoiceCtrl().cancel();
    } else if (view.getId() == R.id.voice_text4) {
      getVoiceCtrl().launchSearch();
      BNApplication.getInstance().statisticsService()
          .onEvent("Voice_SearchClick", BNApplication.getInstance().getString(R.string.Voice_SearchClick), null, null);
    }
  }
  
  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    // Returning true on ACTION_DOWN keeps the touch stream on this view so the matching UP or
    // CANCEL arrives; CANCEL is treated like release so recognition and waves still stop.
    if (view.getId() == R.id.voice_speaker) {
      if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
        BNApplication.getInstance().statisticsService()
            .onEvent("Voice_Click", BNApplication.getInstance().getString(R.string.Voice_Click), null, null);
        pressTipImage.setImageResource(R.drawable.voice_release_search);
        getVoiceCtrl().startRecognition(false);
        startWaves();
        recording = true;
        return true;
      } else if (motionEvent.getAction() == MotionEvent.ACTION_UP
          || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
        pressTipImage.setImageResource(R.drawable.voice_press_speak);
        getVoiceCtrl().finishSpeaking();
        stopWaves();
        recording = false;
        return true;
      }
    }
    return false;
  }
  
  // Casts the page controller, so the controller passed to the constructor must be a
  // VoiceSearchFragment.
  final VoiceSearchFragment getVoiceCtrl() {
    return (VoiceSearchFragment) getController();
  }
  
  // Skipped while the circle is GONE, so animator frames that arrive while it is hidden change
  // nothing.
  private void setVolumeCircleSize(int width) {
    if (volumeCircle != null && volumeCircle.getVisibility() != View.GONE) {
      ViewGroup.LayoutParams layoutParams = volumeCircle.getLayoutParams();
      layoutParams.width = width;
      layoutParams.height = width;
      volumeCircle.setLayoutParams(layoutParams);
    }
  }
  
  // Stages of the enabled panel: waiting to speak, recording with volume, loading a result, and
  // plain speaker with texts left as set.
  enum EnableType {
    TypeInit, TypeVolume, TypeLoading, TypeNull
  }
  
  // Reasons for the disabled panel: no network, unstable network, recorder failure, and none.
  enum DisableType {
    TypeNoNetwork, TypeInstable, TypeRecorder, TypeNull
  }
  
  // Steps the volume circle size from one value to another over DURATION_MS using an
  // accelerate-decelerate curve, reposting itself every FRAME_DELAY_MS until the target is reached
  // or cancel is called.
  final class WidthAnimator implements Runnable {
    
    /**
     * Length of one resize; at 20 ms per frame that is about seven frames.
     */
    final int DURATION_MS = 140;
    
    final int FRAME_DELAY_MS = 20;
    
    private boolean running = true;
    
    /**
     * -1 means not started; the first run only records the time.
     */
    private long startTime = -1;
    
    private int currentSize = -1;
    
    /**
     * Size the animation ends at
     */
    private int startSize;
    
    /**
     * Size the animation starts from
     */
    private int endSize;
    
    private Interpolator interpolator;
    
    private Handler handler;
    
    public WidthAnimator(int startSize, int endSize) {
      // The arguments are stored crosswise, matching the field comments: startSize holds the
      // target and endSize the origin.
      this.startSize = endSize;
      this.endSize = startSize;
      this.interpolator = new AccelerateDecelerateInterpolator();
      this.handler = new Handler(Looper.getMainLooper());
    }
    
    @Override
    public void run() {
      
      // The first call only records the time, so sizing starts on the next frame.
      if (startTime == -1) {
        startTime = System.currentTimeMillis();
      } else {
        // Elapsed time in thousandths of the duration, clamped to 0 to 1000; 70 ms of 140 gives
        // 500.
        long normalizedTime = (1000 * (System.currentTimeMillis() - startTime)) / DURATION_MS;
        normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);
        
        int deltaMax = endSize - startSize;
        float interpolation = interpolator.getInterpolation((float) normalizedTime / 1000f);
        int delta = Math.round(interpolation * deltaMax);
        // Origin minus the scaled difference; going from 100 to 200 at the halfway point, the
        // curve gives 0.5, delta is round(0.5 * -100) = -50 and the size is 150.
        currentSize = endSize - delta;
        
        setVolumeCircleSize(currentSize);
      }
      
      // If we haven't reached the desired size yet, keep looping
      if (running && startSize != currentSize) {
        // Reposts until the size reaches the target; currentSize starts at -1, so the first call
        // always reposts.
        handler.postDelayed(this, FRAME_DELAY_MS);
      }
    }
    
    /**
     * Clearing running stops any pending run from reposting, and this handler's queued callbacks
     * are removed.
     */
    public void cancel() {
      running = false;
      handler.removeCallbacks(this);
    }
  }
}
