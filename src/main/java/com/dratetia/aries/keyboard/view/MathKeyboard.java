/*
 * Keyboard panel with left, right and delete keys above a two-tab pager of keyboard fragments. The
 * pages come from a KeyboardPagerAdapter built on the activity's support fragment manager. Page
 * and tab selection are kept in step both ways, and tab changes are also reported to the
 * completion listener. The adapter calls back into this view as its action handler, and every key
 * action becomes a call on the PlayerControls listener.
 */
package com.dratetia.aries.keyboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.keyboard.pager.KeyboardPagerAdapter;
import app.playback.PlayerControls;
import app.render.Side;
import app.render.ViewCapture;

import com.google.android.material.tabs.TabLayout;
import com.dratetia.aries.R;
import com.dratetia.aries.common.widget.MathEditorKeyboard;

import input.KeyboardActionHandler;

import java.util.Objects;

public class MathKeyboard extends RelativeLayout implements View.OnClickListener, KeyboardActionHandler {

  /**
   * onClick compares views against these three keys by identity.
   */
  private ImageView leftKey, rightKey, deleteKey;

  /**
   * Receives every key action, and all calls are skipped while it is null.
   */
  private PlayerControls listener;

  private MathEditorKeyboard.OnCompletionListener completionListener;

  private WrapContentHeightViewPager pager;

  public MathKeyboard(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  private void init(Context context) {
    View viewRoot = inflate(context, R.layout.math_keyboard, this);
    leftKey = viewRoot.findViewById(R.id.keyCodeLeft);
    rightKey = viewRoot.findViewById(R.id.keyCodeRight);
    deleteKey = viewRoot.findViewById(R.id.keyCodeDelete);
    TabLayout tabLayout = viewRoot.findViewById(R.id.sliding_tabs);

    leftKey.setOnClickListener(this);
    rightKey.setOnClickListener(this);
    deleteKey.setOnClickListener(this);
    // Tab 0 is the abc tab and tab 1 the basic tab. The adapter's page count comes from this tab
    // count, so adding a tab here also adds a page.
    tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.keyboard_abc)));
    tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.keyboard_basic)));
    pager = viewRoot.findViewById(R.id.keyboardPager);
    pager.initPager();
    // requireNonNull throws a NullPointerException when the context does not lead to an
    // AppCompatActivity, because the adapter needs its support fragment manager.
    FragmentActivity fragmentActivity = ViewCapture.findAppCompatActivity(context);
    Objects.requireNonNull(fragmentActivity);
    FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
    int tabCount = tabLayout.getTabCount();
    KeyboardPagerAdapter adapter = new KeyboardPagerAdapter(fragmentManager, tabCount);
    pager.setAdapter(adapter);
    // Keeps the tab strip following swipes. The tab listener below does the reverse and also
    // reports the new position.
    pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    pager.setCurrentItem(1); //Shift focus to basics tab in keyboard
    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        pager.setCurrentItem(tab.getPosition());
        if (completionListener != null)
          completionListener.onTabSelected(tab.getPosition());
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {
      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {
      }
    });
    adapter.setCallback(this);
  }

  /**
   * Skips the call when the pager is already on page 1.
   */
  public void selectBasicTab() {
    if (pager != null && pager.getCurrentItem() != 1)
      pager.setCurrentItem(1);
  }

  /**
   * Clicks are ignored entirely while the player is playing. Left and right set the side, and
   * delete pauses. play() is then called in every case, including for clicks on any other view.
   */
  @Override
  public void onClick(View view) {
    if (listener != null && listener.isPlaying())
      return;
    if (view == leftKey) {
      if (listener != null)
        listener.setListener(Side.LEFT);
    } else if (view == rightKey) {
      if (listener != null)
        listener.setListener(Side.RIGHT);
    } else if (view == deleteKey) {
      if (listener != null)
        listener.pause();
    }
    if (listener != null)
      listener.play();
  }

  @Override
  public void onDelete() {
    if (listener != null)
      listener.pause();
  }

  /**
   * Reached through the adapter callback: it seeks to the key code and then plays.
   */
  @Override
  public void onKeyCode(int id) {
    if (listener != null) {
      listener.seekTo(id);
      listener.play();
    }
  }

  public void setListener(PlayerControls listener) {
    this.listener = listener;
  }

  public void setOnCompletionListener(MathEditorKeyboard.OnCompletionListener listener) {
    this.completionListener = listener;
  }
}
