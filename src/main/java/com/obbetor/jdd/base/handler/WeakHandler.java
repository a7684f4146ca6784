/*
 * Handler that holds its MessageHandler host only weakly, so queued messages do not keep the host
 * alive; once the host is collected, arriving messages are silently dropped.
 */
package com.obbetor.jdd.base.handler;

import android.os.Handler;
import android.os.Message;

import com.obbetor.jdd.base.callback.MessageHandler;

import java.lang.ref.WeakReference;

/**
 * @param <T>
 *          constraint class type host
 */
public class WeakHandler<T extends MessageHandler> extends Handler
{
  private final WeakReference<T> reference;

  public WeakHandler(T t)
  {
    reference = new WeakReference<T>(t);
  }

  @Override
  public void handleMessage(Message msg)
  {
    T host = reference.get();
    if (host != null)
    {
      host.handleMessage(msg);
    }
  }
}
