/*
 * VideoQuizActivity subclass whose hooks do nothing: sendEvent discards every event, fetchQuiz
 * returns null instead of a quiz, and onCreate only defers to the parent.
 */
package com.dratetia.altair.mmi.sdk.interactives;

import android.os.Bundle;

import app.analytics.AnalyticsEvent;

import com.dratetia.aquila.common.UserAction;
import com.dratetia.aquila.quiz.video.data.VideoQuiz;

import quiz.VideoQuizActivity;

public class CiteTelreRaActivity extends VideoQuizActivity {

  @Override
  public void sendEvent(UserAction event, Bundle bundle, AnalyticsEvent analyticsEvent) {

  }

  @Override
  protected VideoQuiz fetchQuiz() {
    return null;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }
}
