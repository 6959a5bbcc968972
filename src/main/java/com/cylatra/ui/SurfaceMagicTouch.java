/*
 * Spawns and animates short-lived touch sprites. While a finger is down, each run() tick moves the
 * live MagicTouch elements within the background, drops finished or surplus ones, and then adds
 * four new ones at the last touch point; render() draws the list. Parallax offsets from
 * updateSensorData and the render scale from updateTargetBackground are pushed into every live
 * element and into each new one, so the background size should be set before touches arrive. A
 * touch also starts an optional MediaPlayer whose sound and volume come from setSound and
 * setVolume. Nothing is spawned or drawn until the inherited style list holds at least one style.
 */
package com.cylatra.ui;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.cylatra.application.ContextCarrier;
import com.cylatra.choices.TAppConfig;
import com.cylatra.element.Element;
import com.cylatra.element.ElementFactory;
import com.cylatra.element.MagicTouch;

import java.util.ArrayList;
import java.util.List;

public class SurfaceMagicTouch extends SurfaceSpriteComponent implements View.OnTouchListener, Runnable {
  /**
   * Background rectangle in pixels; both the parallax offset and the render scale are derived from
   * its size.
   */
  private RectF mTargetRectBackground = new RectF();
  private int mRenderWidth;
  private float mDX;
  private float mDY;

  private boolean isTouching = false;
  private float mTouchingX;
  private float mTouchingY;
  private float mVolume;
  private int mChoiceSound;
  private float mChoiceVolume;
  private String mSoundURI;
  private MediaPlayer mPlayer;

  public SurfaceMagicTouch updateSensorData(float dx, float dy) {
    // Turns the raw delta into pixels relative to the background, e.g. dx = 5 on a 1000-wide
    // background gives 5 / 10 * 1000 * 0.2 = 100.
    mDX = dx / 10.0f * mTargetRectBackground.width() * 0.2f;
    mDY = dy / 10.0f * mTargetRectBackground.height() * 0.2f;

    int size = mElements.size();
    // The size is read once before the loop, so if elements are removed meanwhile get() throws,
    // and that just ends the pass early.
    try {
      for (int i = 0; i < size; i++) {
        mElements.get(i).setDeltaParallax(mDX, mDY);
      }
    } catch (IndexOutOfBoundsException ignored) {
    }
    return this;
  }

  public void updateTargetBackground(RectF bounds) {
    mTargetRectBackground.set(bounds);
    updateRenderWidth();
  }

  public void updateTargetBackground(float width, float height) {
    mTargetRectBackground.set(0, 0, width, height);
    updateRenderWidth();
  }

  private void updateRenderWidth() {
    // Render scale is 5% of the shorter background side, e.g. 1080 x 1920 gives (int) (1080 *
    // 0.05) = 54.
    mRenderWidth = (int) (Math.min(mTargetRectBackground.width(), mTargetRectBackground.height()) * 0.05f);
    if (mElements != null) {
     int size =  mElements.size();
      try{
        for (int i = 0; i < size; i++) {
          mElements.get(i).setRenderScale(mRenderWidth);
        }
      }catch(IndexOutOfBoundsException ignored){}
    }
  }

  private void create(float x, float y) {
    // With no style chosen there is nothing to show, so no elements are spawned.
    if (mChoiceStyles.size() == 0) {
      return;
    }
    List<Element> list = new ArrayList<Element>();
    // Each call adds four elements, and each takes the next style in rotation, so consecutive
    // elements cycle through the chosen styles.
    for (int i = 0; i < 4; i++) {
      MagicTouch element = ElementFactory.getMagicTouch();
      // The third argument repeats the render-width formula for the current background size.
      element.setLocation((int) x, (int) y, (int) (Math.min(mTargetRectBackground.width(), mTargetRectBackground.height()) * 0.05f));
      element.setCurrentState(getNextStyle());
      element.setRenderScale(mRenderWidth);
      element.setDeltaParallax(mDX, mDY);
      list.add(element);
    }
    // Adding them in one batch copies the copy-on-write list once rather than once per element.
    mElements.addAll(list);
  }

  @Override
  public boolean onTouch(View v, MotionEvent e) {
    // Down, move and extra-pointer-down all update the spawn point, but getX()/getY() with no
    // index read only the first pointer.
    if (e.getActionMasked() == MotionEvent.ACTION_DOWN || e.getActionMasked() == MotionEvent.ACTION_MOVE
            || e.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
      isTouching = true;
      mTouchingX = e.getX();
      mTouchingY = e.getY();
      if (mPlayer != null) {
        try {
          // start() is called on each down or move event; player failures are ignored so touch
          // tracking goes on.
          mPlayer.start();
        } catch (Exception ignored) { }
      }
      // Returning true consumes the event, so the view keeps delivering the rest of the gesture.
      return true;
    } else if (e.getActionMasked() == MotionEvent.ACTION_CANCEL
            || e.getActionMasked() == MotionEvent.ACTION_POINTER_UP
            || e.getActionMasked() == MotionEvent.ACTION_UP) {
      // Lifting any pointer stops spawning, even if other pointers remain down.
      isTouching = false;
    }
    return false;
  }

  public void run() {
    if (mChoiceStyles.size() == 0) {
      return;
    }
    List<Element> elements2remove = new ArrayList<Element>();
    int size = mElements.size();
    try {
      for (int i = 0; i < size; i++) {
        Element ele = mElements.get(i);
        // Keeps at most the newest 200 elements. With 230 in the list, indices 0 to 29 are
        // removed, along with any whose animation has ended, and the rest advance one step within
        // the background bounds.
        if (i < size - 200 || ele.isEndOfAnimation()) {
          elements2remove.add(ele);
        } else {
          ele.move(mTargetRectBackground);
        }
      }
    } catch (IndexOutOfBoundsException ignored) {
    }
    // Removal happens after the loop, so indices stay fixed while iterating.
    mElements.removeAll(elements2remove);

    // New elements are created after the cull, so they first move on the next tick.
    if (isTouching) {
      create(mTouchingX, mTouchingY);
    }
  }

  public void render(Canvas c) {
    if (mChoiceStyles.size() == 0 || c == null) {
      return;
    }
    int size = mElements.size();
    try {
      for (int i = 0; i < size; i++) {
        mElements.get(i).render(c);
      }
    } catch (IndexOutOfBoundsException ignored) {
    }
  }

  /**
   * Maps the sound choice to a URI and replaces the current player; a null choice leaves
   * everything as it was.
   */
  public void setSound(Integer choice) {
    if (choice == null) {
      return;
    }
    mChoiceSound = choice;
    mSoundURI = SurfaceMagictouchHelper.getSound(choice);

    // The old player is reset and released before a new one is created, so only one player is
    // held.
    if (mPlayer != null) {
      try {
        mPlayer.reset();
        mPlayer.release();
      } catch (Exception ignored) { }
    }

    // A null or empty URI leaves mPlayer null, and onTouch then skips playback.
    if (mSoundURI != null && mSoundURI.equals("") == false) {
      mPlayer = MediaPlayer.create(ContextCarrier.get(), Uri.parse(this.mSoundURI));
      if (mPlayer != null) {
        try {
          // On a playback error the failed player is released and rebuilt from the same URI with
          // the current volume.
          mPlayer.setOnErrorListener((mediaPlayer, i, i2) -> {
            if (mSoundURI != null) {
              try {
                mediaPlayer.release();
                mPlayer = MediaPlayer.create(ContextCarrier.get(), Uri.parse(mSoundURI));
                mPlayer.setVolume(mVolume, mVolume);
              } catch (Exception ignored) { }
            }
            return false;
          });
          // Each newly created player gets the current mVolume on both channels.
          mPlayer.setVolume(mVolume, mVolume);
        } catch (Exception ignored) { }
      }
    } else {
      mPlayer = null;
    }
  }

  public void setVolume(Float choice) {
    if (choice == null) {
      return;
    }
    mChoiceVolume = choice;
    // The choice is mapped through the helper; the result goes to any existing player now, and
    // setSound applies it to later ones.
    mVolume = SurfaceMagictouchHelper.getVolume(choice);

    if (mPlayer != null) {
      try {
        mPlayer.setVolume(mVolume, mVolume);
      } catch (Exception ignored) { }
    }
  }

  @Override
  protected int getStates() {
    // Number of bits of a style choice that calculateChoices examines.
    return TAppConfig.getApplicationMagictouchStates();
  }
}
