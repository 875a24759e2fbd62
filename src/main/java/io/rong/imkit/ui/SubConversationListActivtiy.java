/*
 * Shows the sub_conversation_list layout and sends the same ConnectRong broadcast on each
 * creation, like ConversationActivity.
 */
package io.rong.imkit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.example.jizhenshihosptital.R;

public class SubConversationListActivtiy extends FragmentActivity{
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.sub_conversation_list);
    sendBroadcast(new Intent("com.example.newjizhenshihosptital.broadcast.ConnectRong"));
  }
}
