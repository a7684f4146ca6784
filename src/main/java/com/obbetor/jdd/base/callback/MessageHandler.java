/*
 * Callback that WeakHandler forwards received Messages to while its host lives.
 */
package com.obbetor.jdd.base.callback;

import android.os.Message;

public interface MessageHandler
{
  void handleMessage(Message msg);
}
